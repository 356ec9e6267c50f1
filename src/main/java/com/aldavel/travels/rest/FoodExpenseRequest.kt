/*
 * Bundles one food expense entry with its type ids, tour, employee, amount, date, remark, person
 * count and attached file.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep
import java.io.File

@Keep
data class FoodExpenseRequest(
    val emailAddress: String,
    val tokenNo: String,
    val expenseTypeId: Int,
    val subExpenseId: Int,
    val tourNo: Int,
    val employeeCode: Int,
    val amount: Double,
    val expenseDate: String,
    val employeeRemark: String,
    val noOfPersons: Int,
    val file: File
)
