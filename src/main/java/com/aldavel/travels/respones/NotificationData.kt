/*
 * Wraps the text of a single notification as one non-null string.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class NotificationData(
    val Notification: String
)
