/*
 * Pairs a status code with an optional single Comment and optional error text.
 */
package com.ellatia.waterwoods

data class CommentResponseV3(
    val status: Int,
    val value: Comment?,
    val error: String?
)
