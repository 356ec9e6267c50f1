/*
 * Pairs an advance amount and tour id with email, password and token.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class ApplyAdvanceAmountRequest(
        val TourAdvance: String,
        val TourId: String,
        val EmailAddress: String,
        val Password: String,
        val TokenNo: String
)
