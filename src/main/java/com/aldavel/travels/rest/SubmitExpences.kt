/*
 * Holds only an email address and token, naming no tour.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class SubmitExpences(
    val EmailAddress: String,
    val TokenNo: String
)
