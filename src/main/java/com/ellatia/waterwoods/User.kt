/*
 * Holds one user's account fields; only the notification view timestamp can change.
 */
package com.ellatia.waterwoods

data class User(
    val id: Int,
    val email: String,
    val username: String,
    val image_url: String?,
    var notification_last_view_timestamp: String?,
)
