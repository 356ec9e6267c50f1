/*
 * Identifies a tour's claims by email, token and numeric tour number.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class ClaimLIstRequest(
        val EmailAddress: String,
        val TokenNo: String,
        val TourNo: Int
)
