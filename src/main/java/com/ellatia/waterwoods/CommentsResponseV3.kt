/*
 * Pairs a status code with an optional list of Comment objects and optional error text.
 */
package com.ellatia.waterwoods

data class CommentsResponseV3(
    val status: Int,
    val value: List<Comment>?,
    val error: String?
)
