/*
 * A reply envelope holding status, code, message and the AdvanceListRespones rows.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class EmployeeAdvanceListRespones(
    val status: Boolean,
    val code: Int,
    val message: String,
    val data: ArrayList<AdvanceListRespones>
)
