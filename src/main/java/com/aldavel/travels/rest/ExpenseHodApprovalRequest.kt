/*
 * Pairs one expense detail id with a numeric status and two remarks.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class ExpenseHodApprovalRequest(
    val EmailAddress: String,
    val TokenNo: String,
    val ExpenseDetailId: Int,
    val Status: Int,
    val Remark: String,
    val FinalRemark: String,
)
