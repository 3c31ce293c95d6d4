/*
 * Pairs a status code with a nullable list of story ids and nullable error text.
 */
package com.ellatia.waterwoods

data class StoryIdsResponseV3(
    val status: Int,
    val value: List<Int>?,
    val error: String?
)
