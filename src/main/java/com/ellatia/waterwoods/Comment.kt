/*
 * Holds one comment's data; like_count, report_count and deleted can be reassigned, while every
 * other field is fixed.
 */
package com.ellatia.waterwoods

data class Comment(
    val id: Int,
    val user_id: Int,
    val email: String,
    val username: String,
    val image_url: String?,
    val content: String,
    var like_count: Int,
    var report_count: Int,
    val timestamp: String,
    var deleted: Boolean?
)
