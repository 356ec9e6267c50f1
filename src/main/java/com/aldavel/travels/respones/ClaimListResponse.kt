/*
 * Bundles a status flag, code and message with a ClaimList list.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class ClaimListResponse(
    val status: Boolean,
    val code: Long,
    val message: String,
    val data: List<ClaimList>
)
