/*
 * Carries a tour cancellation, where only CancellationReason can be reassigned after construction.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class TourCancellationRequest(
    val EmailAddress: String,
    val Password: String,
    val TokenNo: String,
    val TourNo: String,
    var CancellationReason: String
)
