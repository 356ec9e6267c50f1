/*
 * Holds one tour record as immutable values: dates and places as strings, budget and day count as
 * doubles, and approval and expense figures typed Any?, so they may be null or of any type.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class MyTourModel(
    val EmployeeCode: Long,
    val TourNo: Long,
    val FromDate: String,
    val ToDate: String,
    val FromType: String,
    val ToType: String,
    val FromPlace: String?,
    val ToPlace: String,
    val Reason: String,
    val Comments: String,
    val BudgetedAmount: Double,
    val Status: String,
    val TotalDays: Double,
    val HodRemark: Any?,
    val ApprovedAmount: Any?,
    val PendingAmount: Any?,
    val ExpenseStatus: Any?,
    val ExpenseAmount: Any?,
    val HodApprovedAmount: Any?,
    val AcctApprovedAmount: Any?
)
