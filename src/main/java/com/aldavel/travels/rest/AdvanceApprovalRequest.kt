/*
 * Bundles credentials, token and tour number with a settable approval status and amount.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class AdvanceApprovalRequest(
    val EmailAddress: String,
    val Password: String,
    val TokenNo: String,
    val TourNo: String,
    var Status: Int,
    var ApproveAmount: String
)
