/*
 * Bundles credentials, token and tour number into one immutable request.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class EmployeeAdvanceListRequest(
    val EmailAddress: String,
    val Password: String,
    val TokenNo: String,
    val TourNo: String,
)
