/*
 * Holds one notification: who acted, the action and its content, plus an optional story and
 * comment it concerns.
 */
package com.ellatia.waterwoods

data class Notification(
    val id: Int,
    val user_id: Int,
    val action_user_id: Int,
    val action: String,
    val story_id: Int?,
    val comment_id: Int?,
    val content: String,
    val timestamp: String,
    val action_user_image_url: String?,
    val action_user_name: String?
)
