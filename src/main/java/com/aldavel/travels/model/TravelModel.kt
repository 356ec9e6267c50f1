/*
 * Immutable holder of a name, an integer icon and a type string, kept through code shrinking.
 */
package com.aldavel.travels.model

import androidx.annotation.Keep

@Keep
data class TravelModel(
    val name: String,
    val icon: Int,
    val type: String
)
