/*
 * Carries a status flag, code and message plus three separate mutable DataList lists: tour,
 * advance and ExpenseSubmit.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class PendingApprovedTourRespones(
    val status: Boolean,
    val code: Long,
    val message: String,
    val tour: ArrayList<DataList>,
    val advance: ArrayList<DataList>,
    val ExpenseSubmit: ArrayList<DataList>
)
