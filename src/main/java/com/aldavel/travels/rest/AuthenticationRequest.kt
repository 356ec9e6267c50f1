package com.aldavel.travels.rest

import androidx.annotation.Keep

/**
 * Request object for authentication
 */
@Keep
data class AuthenticationRequest(
        val EmailAddress: String,
        val WebLoginCode: String
)
