/*
 * Shows one user's stories in a scrolling list under a top bar whose back button pops the
 * navigation stack held in State. Rows come from state.user_stories, filtered on the deleted flag,
 * report count and the viewer's id, and are drawn by StoryView. A last item after the stories
 * calls state.getUserStories() each time it enters composition, so reaching the list's end, or
 * opening a short list, triggers that call. The preview fills a State by hand with two stories
 * owned by the viewer.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme

@Composable
fun UserStoriesView(state: State) {
    Scaffold (
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text(
                        "Стихотворения пользователя",
                        style = TextStyle(fontSize = 18.sp)
                    )
                },
                navigationIcon = {
                    IconButton( onClick = { state.nav?.popBackStack() } ) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = "")
                    }
                }
            )
        }
    ) {
        padding ->
        LazyColumn(modifier = Modifier.padding(padding))
        {
            // Keys must be unique within the list, so two stories with the same id would make
            // LazyColumn throw.
            items(state.user_stories, key = { it.id }) { story ->
                // don't show deleted stories or reported stories, but still show own reported stories
                if ((story.deleted ?: false).not() &&
                    (story.report_count == 0 || story.user_id == state.user_id.value)
                )
                    // A null deleted counts as false; for example, a story with report_count 3,
                    // user_id 1 and state.user_id 1 is still shown.
                    StoryView(state, story)
            }

            item {
                LaunchedEffect(true) {
                    state.getUserStories()
                }
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun UserStoriesViewPreview() {
    WaterwoodsTheme {
        val state = State()
        val story1 = Story(
            id = 100005, user_id = 1, email = "reader@mail.example", username = "reader",
            image_url = "0000200100000265000000E10A.jpg", content = "", like_count = 0,
            comment_count = 0, view_count = 0, report_count = 0,
            timestamp = "2024-01-01 00:00:00.000000", story_slides = listOf(), deleted = false
        )
        // The copy keeps user_id 1 but takes a new id, because both stories share one list keyed
        // by id.
        val story2 = story1.copy(id = 100004, image_url = null)

        state.stories.add(story1)
        state.user_stories.add(story1)

        state.stories.add(story2)
        state.user_stories.add(story2)

        state.user_name.value = "reader@mail.example"
        state.user_email.value = "reader@mail.example"
        state.user_id.value = 1

        UserStoriesView(state)
    }
}
