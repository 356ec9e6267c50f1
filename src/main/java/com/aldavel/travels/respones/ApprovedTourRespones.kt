/*
 * Wraps status, a Long code and message around a java.util.ArrayList of DataList entries.
 */
package com.aldavel.travels.respones

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class ApprovedTourRespones(
    val status: Boolean,
    val code: Long,
    val message: String,
    val data: ArrayList<DataList>
)
