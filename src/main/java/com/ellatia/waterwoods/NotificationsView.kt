/*
 * Shows a screen listing the notifications held in the shared state, one row each, under a
 * centered top bar whose back button pops the navigation stack. NotificationsView passes each
 * entry of state.notifications to notificationItem, which draws the acting user's picture beside
 * their name, the content and the formatted time. A trailing list item calls
 * state.getNotifications whenever it is composed.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
fun NotificationsView(state: State) {
    // The padding from Scaffold is applied to the list so rows start below the top bar.
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = ComposableSingletonsNotificationsView.title,
                navigationIcon = {
                    IconButton(
                        onClick = {state.nav?.popBackStack()},
                        content = ComposableSingletonsNotificationsView.backIcon
                    )
                })
        }, content = { padding ->
            LazyColumn(
                modifier = Modifier.padding(padding)
            ) {
                val notifications = state.notifications
                // Keys come from notification.id, so ids must be unique in the list, since
                // duplicate keys make LazyColumn throw.
                items(
                    notifications,
                    key = { notification ->  notification.id }
                ) { notification ->
                    notificationItem(notification, state)
                }
                // Reloads the notifications once the end of the list is composed
                item {
                    // The constant key stops recomposition from restarting the effect, but
                    // scrolling this item out and back in runs it again; with an empty or short
                    // list it runs on first display.
                    LaunchedEffect(true) {
                        state.getNotifications()
                    }
                }
            }
        }
    )
}

/**
 * One row: the acting user's picture (the Face icon when there is none), their name, what they did
 * and when.
 */
@Composable
fun notificationItem(notification: Notification, state: State) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A null, empty or whitespace-only URL falls back to the icon.
        if (!notification.action_user_image_url.isNullOrBlank()) {
            AsyncImage(
                model = notification.action_user_image_url,
                contentDescription = null,
                modifier = Modifier
                    .size(70.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop
            )
        } else {
            Icon(
                imageVector = Icons.Outlined.Face,
                contentDescription = "Default Profile",
                modifier = Modifier
                    .size(70.dp)
                    .clip(CircleShape)
            )
        }
        Column(modifier = Modifier.padding(start = 10.dp)) {
            // A missing name shows as empty text, so the row still has three lines.
            Text(text = notification.action_user_name ?: "")
            Text(text = notification.content)
            // Formatting the timestamp is left to state.getDateTime.
            Text(text = state.getDateTime(notification.timestamp))
        }
    }
}
