/*
 * Pairs a status code with an optional list of integers and optional error text.
 */
package com.ellatia.waterwoods

data class CommentIdsResponseV3(
    val status: Int,
    val value: List<Int>?,
    val error: String?
)
