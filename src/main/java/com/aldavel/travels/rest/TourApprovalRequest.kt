/*
 * Carries an approval decision for a tour, where only Status and Remark can change after
 * construction.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class TourApprovalRequest(
    val EmailAddress: String,
    val Password: String,
    val TokenNo: String,
    val TourNo: String,
    var Status: Int,
    var Remark: String
)
