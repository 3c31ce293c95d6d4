/*
 * Wraps a status code with an optional string value and optional error text.
 */
package com.ellatia.waterwoods

data class BaseResponseV3(
    val status: Int,
    val value: String?,
    val error: String?
)
