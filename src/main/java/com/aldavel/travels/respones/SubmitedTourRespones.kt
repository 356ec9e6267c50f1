/*
 * Carries a status flag, code and message with one mutable list of DataList entries.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class SubmitedTourRespones(
    val status: Boolean,
    val code: Long,
    val message: String,
    val data: ArrayList<DataList>
)
