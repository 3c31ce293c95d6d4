/*
 * Holds one story with its author, slides and counters; the counts and deleted flag are var, so a
 * held instance can be changed in place, which also changes its equals and hashCode.
 */
package com.ellatia.waterwoods

data class Story (
    val id: Int,
    val user_id: Int,
    val email: String,
    val username: String,
    val image_url: String?,
    val content: String,
    var like_count: Int,
    var comment_count: Int,
    var view_count: Int,
    var report_count: Int,
    val timestamp: String,
    val story_slides: List<StorySlide>,
    var deleted: Boolean?
)
