/*
 * Names one expense detail by integer id, with email and token only.
 */
package com.aldavel.travels.rest

import androidx.annotation.Keep

@Keep
data class DeleteExpenseRequest(
        val EmailAddress: String,
        val TokenNo: String,
        val expDetailId: Int
)
