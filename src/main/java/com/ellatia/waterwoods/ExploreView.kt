/*
 * Renders the main story feed screen in Compose. It has a top bar whose buttons navigate through
 * the shared State's navigation controller, and a lazy list of stories taken from State. State's
 * user_id decides both whether the notification and write actions appear and which stories are
 * shown. The list's trailing item asks State to load stories whenever that item is composed. A
 * preview function draws a static copy of the top bar in light and night modes without any State.
 */
package com.ellatia.waterwoods

import android.content.res.Configuration
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme

/**
 * Takes all data and navigation from the shared state and keeps no state of its own.
 */
@Composable
fun ExploreView(state: State) {
    
    Scaffold(
        
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text("Waterwoods")
                },
                navigationIcon = {
                    IconButton(onClick = { state.nav?.navigate("SettingView") }) {
                        // nav is nullable, so while it is null, tapping this button does nothing
                        // because of the safe call.
                        Icon(Icons.Default.Menu, "contentDescription")
                    }
                },
                actions = {
                    
                    if (state.user_id.value > 0) {
                        
                        // The notification and writing actions appear only when user_id is above
                        // zero, so a value of zero or below hides both.
                        IconButton(onClick = { state.nav?.navigate("NotificationsView") }) {
                            // Highlight the bell when the newest notification is not older than the last view
                            if (state.notifications.isNotEmpty() && state.dateLE(state.notification_last_view_timestamp.value, state.notifications[0].timestamp)) {
                                Icon(Icons.Outlined.NotificationsActive, "NotificationsActive", tint = Color.Red)
                            } else {
                                Icon(Icons.Outlined.Notifications, "Notifications")
                            }
                        }
                        IconButton(onClick = { state.nav?.navigate("WriteStoryView") }) {
                            Icon(Icons.Default.Edit, "Edit")
                        }
                    }
                }
            )
        },
    ) { innerPadding ->
        LazyColumn(modifier = Modifier.padding(innerPadding)) {
            // Items are keyed by story id, so ids must be unique in the list because Compose
            // rejects duplicate keys; a story filtered out below still occupies an empty item.
            items(state.stories, key = { it.id }) { story ->
                
                if (!(story.deleted == true)) {
                    // deleted is compared with true so that null counts as not deleted; reported
                    // stories stay visible to their author only, so a story with report_count 2
                    // and user_id 7 shows only when state.user_id is 7.
                    if (story.report_count == 0 || story.user_id == state.user_id.value) {
                        StoryView(state, story)
                    }
                }
            }
            item {
                // The constant key starts the effect each time this trailing item enters
                // composition, which happens when the end of the list scrolls into view, or at
                // once if the list is short or empty.
                LaunchedEffect(true) {
                    state.getStories()
                }
            }
        }
    }
}

@Preview(name = "LightMode")
@Preview(uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
fun ExploreViewPreview() {
    WaterwoodsTheme {
        // Mirrors the real top bar with no-op clicks, always shows the plain bell and the edit
        // action, and has an empty body.
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = {
                        Text("Waterwoods")
                    },
                    navigationIcon = {
                        IconButton(onClick = {  }) {
                            Icon(Icons.Default.Menu, "contentDescription")
                        }
                    },
                    actions = {
                        
                        IconButton(onClick = {  }) {
                            Icon(Icons.Outlined.Notifications, "Notifications")
                        }
                        
                        IconButton(onClick = {  }) {
                            Icon(Icons.Default.Edit, "Edit")
                        }
                    }
                )
            }
        ) { innerPadding ->
            Column(Modifier.padding(innerPadding)) {
            }
        }
    }
}
