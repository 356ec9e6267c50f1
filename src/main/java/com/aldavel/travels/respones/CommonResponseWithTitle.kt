/*
 * Adds title, type and one DataList to the status, code, message and string-data shape.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep

@Keep
data class CommonResponseWithTitle(
    val status: Boolean,
    val code: Int,
    val message: String,
    val data: String,
    val title: String,
    val type: String,
    val dataList: DataList
)
