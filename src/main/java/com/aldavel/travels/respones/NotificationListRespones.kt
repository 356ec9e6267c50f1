/*
 * Pairs a status flag, code and message with a read-only list of NotificationData entries.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class NotificationListRespones(
    val status: Boolean,
    val code: Long,
    val message: String,
    val data: List<NotificationData>
)
