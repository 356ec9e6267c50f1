/*
 * Holds one advance request's amounts, apply and approval dates, and status.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

/**
 * Approvedate is typed Any, so callers must check its type before use.
 */
@Keep
data class AdvanceListRespones(
    val AdvanceAmount: Int,
    val ApprovedAmount: Int,
    val ApplyDate: String,
    val Approvedate: Any,
    val Status: String
)
