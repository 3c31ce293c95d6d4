/*
 * Shows a sign-out confirmation screen with a top bar, a prompt, and two tappable rows. Tapping
 * Logout runs the local logout helper. The helper blanks the user fields in the shared State,
 * empties its story, like and notification collections, and writes the blanked fields to storage.
 * The screen then pops the navigation stack back to ExploreView. Cancel and the back arrow pop
 * only this screen.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LogoutConfirmView(state: State) {
    // Resets in place: ids go to zero and strings to empty. Each story list is cleared together
    // with its id-to-index map, so no index is left pointing into an emptied list.
    fun logout(state: State) {
        state.user_id.value = 0
        state.user_email.value = ""
        state.user_name.value = ""
        state.user_image_url.value = ""
        state.user_like_story_ids.clear()

        state.user_stories.clear()
        state.user_stories_id_to_index.clear()

        state.user_like_stories.clear()
        state.user_like_stories_id_to_index.clear()

        state.notifications.clear()

        // Persist the cleared user fields
        val localstorage = state.storage
        // With no storage attached, only the in-memory state is reset.
        if (localstorage != null) {
            val editor = localstorage.edit()
            // Stores the just-cleared values instead of removing the keys, so a later read gets
            // zero and empty strings back.
            editor.putInt("user_id", state.user_id.value)
            editor.putString("user_email", state.user_email.value)
            editor.putString("user_name", state.user_name.value)
            editor.putString("user_image_url", state.user_image_url.value)

            // apply() queues the write and returns without waiting, so the navigation after logout
            // is not delayed.
            editor.apply()
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text("Logout")
                },
                navigationIcon = {
                    IconButton(onClick = { state.nav?.popBackStack() }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Localized description")
                    }
                }
            )
        },
        content = { innerPadding ->
            Column(
                modifier = Modifier
                    .padding(innerPadding),

                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.SpaceBetween
            ) {

                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {

                    Text("Are you sure you want to logout?")
                }

                Divider()

                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .clickable {
                        // Clearing comes first so the screen returned to already sees signed-out
                        // state. With inclusive = false, ExploreView stays and only the entries
                        // above it are popped. A null nav skips navigation, but the logout still
                        // happens.
                        logout(state)
                        state.nav?.popBackStack(
                            route = "ExploreView",
                            inclusive = false
                        )
                    }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {

                    Text("Logout", color = Color.Red)
                }

                Divider()

                Row(modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .clickable {
                        // Leaves state untouched and removes just this screen.
                        state.nav?.popBackStack()
                    }, horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.Top) {

                    Text("Cancel")
                }

                Divider()
            }
        }
    )
}

@Preview(showBackground = true)
@Composable
fun LogoutConfirmViewPreview() {
    // The preview uses a fresh State inside the app theme.
    WaterwoodsTheme {
        LogoutConfirmView(State())
    }
}
