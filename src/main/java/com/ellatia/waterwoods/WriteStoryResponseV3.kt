/*
 * Wraps a response status with a nullable Story value and nullable error text.
 */
package com.ellatia.waterwoods

data class WriteStoryResponseV3 (
    val status: Int,
    val value: Story?,
    val error: String?
)
