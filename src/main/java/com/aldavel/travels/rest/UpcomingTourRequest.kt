/*
 * Immutable holder that pairs email and password credentials with a token string.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class UpcomingTourRequest(
    val EmailAddress: String,
    val Password: String,
    val TokenNo: String
)
