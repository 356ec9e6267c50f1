/*
 * A reply envelope holding status, code, message and the expense master Data rows.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class ExpenseMasterResponse(
    val status: Boolean,
    val code: Int,
    val message: String,
    val data: List<Data>
)
