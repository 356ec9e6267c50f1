/*
 * Carries just the email, password and token with no further data.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class CommonRequest(
        val EmailAddress: String,
        val Password: String,
        val TokenNo: String
)
