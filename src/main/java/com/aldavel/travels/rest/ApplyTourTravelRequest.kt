/*
 * Collects tour dates, places, types, reason, budget and comments with credentials and token; all
 * values, dates and budget included, are strings.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class ApplyTourTravelRequest(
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
        val TokenNo: String
)
