/*
 * Carries a status flag, code and message with a read-only list of MyTourModel records.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class UpcomingResponse(
    val status: Boolean,
    val code: Long,
    val message: String,
    val data: List<MyTourModel>
)
