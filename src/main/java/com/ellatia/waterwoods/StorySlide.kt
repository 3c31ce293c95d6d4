/*
 * Holds one slide of a story, tied to it by story_id, with its own content, image_url and
 * slide_index.
 */
package com.ellatia.waterwoods

data class StorySlide(
    val id: Int,
    val user_id: Int,
    val story_id: Int,
    val content: String,
    val image_url: String,
    val slide_index: Int,
    val slide_total: Int,
    val timestampval: String
)
