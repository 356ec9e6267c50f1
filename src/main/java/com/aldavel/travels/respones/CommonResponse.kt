/*
 * Carries a status flag, integer code, message and one string payload.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class CommonResponse(
    val status: Boolean,
    val code: Int,
    val message: String,
    val data: String
)
