/*
 * Carries one miscellaneous expense: amount, date, remark, city and an attached file.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep
import java.io.File

/**
 * The annotation stops code shrinking from removing or renaming this class.
 */
@Keep
data class MiscellaneousExpenseRequest(
    val emailAddress: String,
    val tokenNo: String,
    val expenseTypeId: Int,
    val subExpenseId: Int,
    val tourNo: Int,
    val employeeCode: Int,
    val amount: Double,
    val expenseDate: String,
    val employeeRemark: String,
    val city: String,
    val file: File
)
