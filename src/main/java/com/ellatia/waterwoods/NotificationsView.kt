package com.ellatia.waterwoods

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier

@Composable
fun NotificationsView(state: State) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(
                        onClick = {state.nav?.popBackStack()}
                    ) {}
                })
        }, content = { padding ->
            LazyColumn(
                modifier = Modifier.padding(padding)
            ) {
                val notifications = state.notifications
                // Keys must be unique; LazyColumn throws on duplicate ids, and id keys keep each
                // row's state when the list reorders.
                items(
                    notifications,
                    key = { notification ->  notification.id }
                ) { notification ->
                    notificationItem(notification, state)
                }
                // Reloads the notifications once the end of the list is composed
                item {
                    // The constant key runs this once per entry into composition, so scrolling the
                    // footer out and back fetches again.
                    LaunchedEffect(true) {
                        state.getNotifications()
                    }
                }
            }
        }
    )
}
