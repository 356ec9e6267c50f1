/*
 * Carries one stay expense whose period is given by separate check-in and check-out strings rather
 * than a single date, plus an attached file.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep
import java.io.File

@Keep
data class StayExpenseRequest(
    val emailAddress: String,
    val tokenNo: String,
    val expenseTypeId: Int,
    val subExpenseId: Int,
    val tourNo: Int,
    val employeeCode: Int,
    val amount: Double,
    val checkInData: String,
    val checkOutData: String,
    val employeeRemark: String,
    val city: String,
    val file: File
)
