/*
 * Immutable value for one transport expense claim: route, kilometres, toll and amount, date,
 * remark, identifiers and an attached file.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep
import java.io.File

/**
 * Tells code shrinkers not to remove or rename this class.
 */
@Keep
data class TransportExpenseRequest(
    val emailAddress: String,
    val tokenNo: String,
    val expenseTypeId: Int,
    val subExpenseId: Int,
    val tourNo: Int,
    val fromLocation: String,
    val toLocation: String,
    val kiloMeter: Int,
    val tollTaxAmount: Double,
    val amount: Double,
    val expenseDate: String,
    val employeeRemark: String,
    val employeeCode: Int,
    val file: File
)
