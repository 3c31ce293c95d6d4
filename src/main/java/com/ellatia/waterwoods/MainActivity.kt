/*
 * Restores the saved user session into a shared State, starts loading data, and shows the
 * navigation UI. Stored values are copied into State first. Stories are then requested, and the
 * user-specific lists are requested only for a signed-in id. Finally the Compose content is set,
 * with an effect that turns State's toast flag into a system toast.
 */
package com.ellatia.waterwoods

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme

class MainActivity : ComponentActivity() {

    /**
     * A single instance is handed to MainNavHost and from there to every screen, so all screens
     * share these values.
     */
    val state = State()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must be assigned before the reads below, which dereference it with !!.
        state.storage = getPreferences(Context.MODE_PRIVATE)
        // Missing keys fall back to 0 or an empty string, so a fresh install starts with user_id
        // 0.
        state.user_id.value = state.storage?.getInt("user_id", 0)!!
        state.user_email.value = state.storage?.getString("user_email", "")!!
        state.user_name.value = state.storage?.getString("user_name", "")!!
        state.user_image_url.value = state.storage?.getString("user_image_url", "")!!
        state.notification_last_view_timestamp.value = state.storage?.getString("notification_last_view_timestamp", "")!!

        state.getStories(true)
        // Likes, own stories, liked stories and notifications are requested only when the stored
        // id is not the default 0.
        if (state.user_id.value != 0) {
            state.getUserLikeStoryIds()
            state.getUserLikeCommentIds()
            state.getUserStories(true)
            state.getUserLikeStories(true)
            state.getNotifications(true)
        }



        setContent {
            WaterwoodsTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    MainNavHost(state)
                    // Shows each failure's message, then clears the flag for the next one.
                    LaunchedEffect(state.isToastVisible.value) {
                        if (state.isToastVisible.value) {
                            Toast.makeText(this@MainActivity, state.toastMessage.value, Toast.LENGTH_LONG).show()
                            state.isToastVisible.value = false
                        }
                    }
                }
            }
        }
    }
}
