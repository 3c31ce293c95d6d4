/*
 * Shows the liked stories from the shared State in a scrolling list under a top bar with a back
 * button. Each story passes a per-item filter before StoryView draws it, and a trailing list item
 * starts the fetch that fills the list.
 */
package com.ellatia.waterwoods

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme

@SuppressLint("CoroutineCreationDuringComposition")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserLikeStoriesView(state: State) {
    Scaffold(topBar = {
        CenterAlignedTopAppBar(title = { Text(text = "Likes") },
            navigationIcon = {
                IconButton(onClick = { state.nav?.popBackStack() }) {
                                 Icon(
                                     imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                                     contentDescription = "Back"
                                 )
                }
            }
        )
    }, content = { padding ->
        LazyColumn(Modifier.padding(padding)) {
            // Keys are story ids, so two stories with the same id would make the lazy list throw.
            items(state.user_like_stories, key = { it.id }) {
                // A null deleted counts as not deleted; a story with any reports shows only to its
                // author. Hidden stories keep their slot but draw nothing.
                if (it.deleted != true && (it.report_count == 0 || it.user_id == state.user_id.value)) {
                    StoryView(state, it)
                }
            }

            // Loads the liked stories once the list is composed
            item {
                // The constant key runs the fetch once while this last item stays composed; it
                // runs again if the item leaves and re-enters composition.
                LaunchedEffect(true) {
                    state.getUserLikeStories()
                }
            }
        }

    })
}

@Preview
@Composable
fun UserLikeStoriesViewPreview() {
    WaterwoodsTheme {
        // A fresh State gives the preview an empty list.
        UserLikeStoriesView(state = State())
    }
}
