/*
 * Returns status, code, message and string data, plus an hodStatus flag and a Days count.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class AuthenticationRespones(
    val status: Boolean,
    val code: Int,
    val message: String,
    val data: String,
    val hodStatus: Boolean,
    val Days: Int
)
