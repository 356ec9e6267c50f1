/*
 * Pairs an email address and token with a numeric tour number.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class SubmitExpenseRequest(
    val EmailAddress: String,
    val TokenNo: String,
    val TourNo: Int
)
