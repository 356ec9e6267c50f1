/*
 * Carries every editable tour field, all as strings, along with the account credentials and the
 * number of the tour being edited.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

/**
 * Keeps the class and its names intact under code shrinking.
 */
@Keep
data class EditTourInformationRequest(
    val fromdate: String,
    val todate: String,
    val fromtourtype: String,
    val totourtype: String,
    val reasonoftour: String,
    val budgetedamount: String,
    val comments: String,
    val fromplace: String,
    val toplace: String,
    val EmailAddress: String,
    val Password: String,
    val TokenNo: String,
    val TourNo: String,
)
