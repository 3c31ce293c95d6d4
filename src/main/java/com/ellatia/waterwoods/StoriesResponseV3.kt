/*
 * Pairs a status code with a nullable story list and nullable error text.
 */
package com.ellatia.waterwoods

data class StoriesResponseV3(
    val status: Int,
    val value: List<Story>?,
    val error: String?
)
