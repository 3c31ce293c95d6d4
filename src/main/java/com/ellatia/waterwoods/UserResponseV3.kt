/*
 * Wraps a response status with a nullable User value and nullable error text.
 */
package com.ellatia.waterwoods

data class UserResponseV3 (
    val status: Int,
    val value: User?,
    val error: String?
)
