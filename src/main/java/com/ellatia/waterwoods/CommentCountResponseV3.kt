/*
 * Pairs a status code with an optional integer value and optional error text.
 */
package com.ellatia.waterwoods

data class CommentCountResponseV3(
    val status: Int,
    val value: Int?,
    val error: String?
)
