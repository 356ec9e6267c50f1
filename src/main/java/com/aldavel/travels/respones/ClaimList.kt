/*
 * Describes one expense claim line: tour and expense ids, amount, optional trip and lodging
 * details, remarks, a photo string and HodStatus.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

/**
 * Only the route, kilometre, toll, date, person-count, city and check-in/out fields accept null;
 * ids, Amount and remarks cannot.
 */
@Keep
data class ClaimList(
    val ExpDetailId: Int,
    val TourNo: Int,
    val ExpenseId: Int,
    val ExpenseName: String,
    val SubExpenseTypeId: Int,
    val SubExpense: String,
    val FromLocation: String?,
    val ToLocation: String?,
    val KiloMeter: Int?,
    val TollAmount: Double?,
    val Amount: Double,
    val ExpenseDate: String?,
    val NumberOfPerson: Int?,
    val City: String?,
    val CheckInDate: String?,
    val CheckOutDate: String?,
    val EmployeeRemark: String,
    val ExpenseRemark: String,
    val ExpensePhoto: String,
    val HodStatus: String

)
