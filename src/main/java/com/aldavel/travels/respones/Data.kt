/*
 * Pairs an expense id and name with a sub-type id and name.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class Data(
    val ExpenseId: Int,
    val ExpenseName: String,
    val SubTypeId: Int,
    val SubName: String
)
