/*
 * Pairs a status code with a nullable notification list and nullable error text.
 */
package com.ellatia.waterwoods

data class NotificationsResponseV3(
    val status: Int,
    val value: List<Notification>?,
    val error: String?
)
