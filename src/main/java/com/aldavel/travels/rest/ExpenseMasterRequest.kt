/*
 * Identifies the caller by email and token alone, with no other parameters.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class ExpenseMasterRequest(
    val EmailAddress: String,
    val TokenNo: String,
)
