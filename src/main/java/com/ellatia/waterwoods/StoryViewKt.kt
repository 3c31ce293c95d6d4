/*
 * Draws one story as a Compose card: an author header, then the body as either plain text or a
 * list of slides, then, while state.user_id is non-zero, an options menu plus view, like and
 * comment controls. Seven remembered values hold the UI state, and five of them are flags that
 * each show one ModalBottomSheet, so opening or closing a sheet comes down to flipping its flag
 * and recomposing. The options button opens the edit sheet for the story's owner and the report
 * sheet for anyone else, and each of these leads to a confirmation sheet whose confirm button
 * receives state and story. The callbacks are built by Story...Click helper calls that are given
 * the flags they act on, and StoryViewPreview renders the card with sample data.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Email
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import androidx.compose.foundation.shape.CircleShape
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme

/**
 * All sheet flags and the comment draft are local to this call and held with remember, so they
 * survive recomposition but start over, with every sheet closed and the draft empty, whenever the
 * card leaves composition and comes back.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StoryView(state: State, story: Story) {
    // The options button sets only one of these two: editVisible when the viewer owns the story,
    // and reportVisible otherwise; the two Confirm flags are handed to the buttons inside those
    // sheets.
    val editVisible = remember { mutableStateOf(false) }
    val editConfirmVisible = remember { mutableStateOf(false) }
    val reportVisible = remember { mutableStateOf(false) }
    val reportConfirmVisible = remember { mutableStateOf(false) }
    val commentViewVisible = remember { mutableStateOf(false) }
    // The dismiss handler of the comment sheet does not touch this value, so a half-written
    // comment is still there when the sheet is reopened within the same composition.
    val writeCommentContent = remember { mutableStateOf(TextFieldValue("")) }
    // Passed to StoryCommentSubmit together with the draft text when the keyboard's Done action
    // fires.
    val writingComment = remember { mutableStateOf(false) }

    // count is 1 to like the story and -1 to take the like back
    fun likeStory(count: Int) {
        // The call has three arguments, so it resolves to the three-parameter likeStory rather
        // than recursing into this one-parameter local function; the wrapper only spares the like
        // button from repeating state and story.
        likeStory(state, story, count)
    }

    Column() {
        // SpaceBetween pushes the avatar-and-name group to the left edge and the options menu,
        // when it is shown, to the right edge.
        Row(modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = 10.dp,
                end = 10.dp,
                bottom = 20.dp,
            )
            , horizontalArrangement = Arrangement.SpaceBetween
            , verticalAlignment = Alignment.Top
        ){
            Row() {
                Column() {
                    // The Face icon is used when image_url is null, empty or only whitespace; for
                    // example, both "" and " " take the else branch, while any non-blank string
                    // goes to AsyncImage as its model.
                    if (story.image_url != "" && !story.image_url.isNullOrBlank()) {
                        AsyncImage(
                            model = story.image_url,
                            contentDescription = null,
                            modifier = Modifier
                                .size(70.dp)
                                .clip(CircleShape),
                            contentScale = ContentScale.Crop
                        )
                    } else {
                        // Uses the same 70 dp circular size as the picture branch, so the header
                        // keeps the same size whichever branch is taken.
                        Icon(
                            imageVector = Icons.Outlined.Face,
                            contentDescription = "Default Profile",
                            modifier = Modifier
                                .size(70.dp)
                                .clip(CircleShape)
                        )
                    }
                }
                Column(
                    modifier = Modifier.padding(start = 10.dp),
                ) {
                    Row() {
                        Text(text = story.username)
                    }
                    Row() {
                        // The stored timestamp string is not shown as is; state.getDateTime turns
                        // it into the displayed text.
                        Text(text = state.getDateTime(story.timestamp))
                    }
                }
            }
            // With a user_id of 0 the options button is not composed, so neither the delete sheets
            // nor the report sheets can be opened from this card.
            if (state.user_id.value != 0) {
                Column() {
                    // Ownership is decided by comparing state.user_id with story.user_id: equal
                    // ids open the delete menu, and any other id opens the report menu.
                    IconButton(
                        onClick = {
                            if (state.user_id.value == story.user_id) editVisible.value = true else reportVisible.value = true
                        },
                    ) {
                        Icon(imageVector = Icons.Outlined.Menu, contentDescription = "Options")
                    }
                }
            }
        }
        // An empty story_slides list shows story.content as one centred paragraph; once there is
        // at least one slide, the slides take its place and story.content is not drawn at all.
        if (story.story_slides.size == 0)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = story.content,
                    modifier = Modifier.padding(
                        start = 20.dp,
                        end = 20.dp,
                        bottom = 20.dp,
                    )
                )
            }
        else StorySlidesView(story_slides = story.story_slides)
        // The counter row uses the same non-zero user_id test as the options menu, so with user_id
        // 0 the counts themselves are hidden, not only the buttons.
        if (state.user_id.value != 0)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 100.dp, end = 100.dp)
                , horizontalArrangement = Arrangement.SpaceAround
                , verticalAlignment = Alignment.Top
            ) {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row() {
                        // NoOpAction is the click handler, so this icon only labels the view_count
                        // shown beneath it.
                        IconButton(
                            onClick = NoOpAction
                        ) {
                            Icon(imageVector = Icons.Outlined.Face, contentDescription = "Views")
                        }
                    }
                    Row() {
                        Text(text = story.view_count.toString())
                    }
                }
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally                ) {
                    Row() {
                        // Liking toggles on whether story.id is a key in
                        // state.user_like_story_ids. For example, if the key is present, the icon
                        // is the red filled heart and a click calls likeStory(-1); if it is
                        // absent, the outlined heart shows and a click calls likeStory(1). The
                        // number beneath is read from story.like_count.
                        IconButton(
                            onClick = {
                                if (state.user_like_story_ids.containsKey(story.id)) likeStory(-1) else likeStory(1)
                            }
                        ) {
                            if (state.user_like_story_ids.containsKey(story.id))
                                Icon(imageVector = Icons.Outlined.Favorite, contentDescription = "Unlike", tint = Color.Red)
                            else
                                Icon(imageVector = Icons.Outlined.FavoriteBorder, contentDescription = "Like")
                        }
                    }
                    Row() {
                        Text(text = story.like_count.toString())
                    }
                }
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row() {
                        // state.getComments is called with this story's id inside the click,
                        // before the flag is set, so it runs once per click and not on every
                        // recomposition of the sheet.
                        IconButton(
                            onClick = {
                                state.getComments(storyId = story.id, true)
                                commentViewVisible.value = true
                            }
                        ) {
                            Icon(imageVector = Icons.Outlined.Email, contentDescription = "Comments")
                        }
                    }
                    Row() {
                        Text(text = story.comment_count.toString())
                    }
                }
            }
        // Drawn for every story, whether or not the user-dependent rows appear, and separates this
        // card from whatever is composed after it.
        Divider(
            modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
            thickness = 1.dp,
            color = Color.LightGray
        )
        // Each sheet below is composed only while its flag is true; onDismissRequest, fired by
        // swiping the sheet away or tapping outside it, is built the same way as the Cancel
        // button's callback, so both ways out end the same.
        if (editVisible.value) ModalBottomSheet(
            onDismissRequest = StoryEditCloseClick(editVisible)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "What would you like to do to this story?")
            }
            // StoryEditOpenClick receives both editVisible and editConfirmVisible; the delete
            // confirmation sheet below can only appear through editConfirmVisible.
            Button(
                onClick = StoryEditOpenClick(editVisible, editConfirmVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Delete Story")
            }
            Divider()
            Button(
                onClick = StoryEditCloseClick(editVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Cancel")
            }
        }
        if (editConfirmVisible.value) ModalBottomSheet(
            onDismissRequest = StoryDeleteConfirmDismissClick(editConfirmVisible)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "Are you sure you want to delete this story?")
            }
            // This is the only callback in the delete path that receives state and story, and its
            // red content colour sets it apart from the black Cancel button.
            Button(
                onClick = StoryDeleteConfirmClick(state, story, editConfirmVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Red,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Delete")
            }
            Divider()
            Button(
                onClick = StoryDeleteConfirmDismissClick(editConfirmVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Cancel")
            }
        }
        // The report path mirrors the edit path but uses its own pair of flags, so the owner's
        // delete sheets and another viewer's report sheets never share state.
        if (reportVisible.value) ModalBottomSheet(
            onDismissRequest = StoryReportCloseClick(reportVisible)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "What would you like to do to this story?")
            }
            Button(
                onClick = StoryReportOpenClick(reportVisible, reportConfirmVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Report Story")
            }
            Divider()
            Button(
                onClick = StoryReportCloseClick(reportVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Cancel")
            }
        }
        if (reportConfirmVisible.value) ModalBottomSheet(
            onDismissRequest = StoryReportConfirmDismissClick(reportConfirmVisible)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "Are you sure you want to report this story?")
            }
            // As in the delete path, only this confirm button's callback receives state and story.
            Button(
                onClick = StoryReportConfirmClick(state, story, reportConfirmVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Red,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Report")
            }
            Divider()
            Button(
                onClick = StoryReportConfirmDismissClick(reportConfirmVisible),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black,
                ),
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = "Cancel")
            }
        }
        // Dismissing clears state.comments and state.comments_id_to_index together, which keeps
        // the list and its id-to-index lookup in step. It then calls state.getCommentCount for
        // this story and only after that hides the sheet.
        if (commentViewVisible.value) ModalBottomSheet(
            onDismissRequest = { state.comments.clear(); state.comments_id_to_index.clear(); state.getCommentCount(storyId = story.id); commentViewVisible.value = false }
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = "Comments")
            }
            // Pressing Done on the soft keyboard is the only way to submit a comment here;
            // StoryCommentSubmit receives state, story, the writingComment flag and the draft
            // value.
            TextField(
                value = writeCommentContent.value,
                onValueChange = StoryCommentContentChange(writeCommentContent),
                modifier = Modifier
                    .padding(
                        top = 20.dp,
                    )
                    .fillMaxWidth(),
                label = { Text("Write a comment") },
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = StoryCommentSubmit(state, story, writingComment, writeCommentContent)),
            )
            // StoryCommentList(state, story) supplies the LazyColumn's item-building content, so
            // the rows come from state rather than from anything held in this composable.
            LazyColumn(content = StoryCommentList(state, story))
        }
    }
}

/**
 * Shows each slide's picture above its content, in slide order.
 */
@Composable
fun StorySlidesView(story_slides: List<StorySlide>) {
    // Because the column fills the width, each image with ContentScale.FillWidth spans the card
    // and takes its height from the picture's aspect ratio.
    Column(modifier = Modifier.fillMaxWidth()) {
        // The display order is the list's order; nothing here sorts by slide_index.
        story_slides.forEach { slide ->
            AsyncImage(
                model = slide.image_url,
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            // Padding is 20 dp at the sides and bottom only, so each text sits directly under its
            // image and the bottom gap separates one slide from the next.
            Text(
                text = slide.content,
                modifier = Modifier.padding(
                    start = 20.dp,
                    end = 20.dp,
                    bottom = 20.dp,
                )
            )
        }
    }
}

/**
 * The preview story has one slide, so story_slides.size is 1 and StorySlidesView is used;
 * story.content is filled in but never drawn. The story's empty image_url selects the Face icon,
 * and the slide's empty image_url is passed straight to AsyncImage. Whether the options and
 * counter rows appear depends on the user_id that State() starts with.
 */
@Preview(showBackground = true)
@Composable
fun StoryViewPreview() {
    WaterwoodsTheme {
        StoryView(
            state = State(),
            story = Story(
                id = 0,
                user_id = 0,
                email = "",
                username = "Testing",
                content = "Ostana dii vav me scanora ine,\n" +
                        "guaddertodo eggio e passeggia.\n" +
                        "Ti molestiä guardingo e aguato a gudere\n" +
                        "de l'amigo ventüa e l'amigo pelo,\n" +
                        "de i fioi de mainà che peca in çielo,\n" +
                        "e a tütte e moine de muggiere.\n" +
                        "\n" +
                        "De çitošo i no gh'é fra li balconi,\n" +
                        "in barcon no ghe resta brichi panni;\n" +
                        "unicamente in veüre a mainâ i ganni,\n" +
                        "ti ghe se ingöölo passando söli ponti:…",
                timestamp = "2024-01-01 00:00:00.000000",
                view_count = 0,
                like_count = 0,
                comment_count = 0,
                report_count = 0,
                image_url = "",
                deleted = false,
                story_slides = mutableListOf(
                    StorySlide(
                        id = 0,
                        user_id = 0,
                        story_id = 0,
                        slide_index = 0,
                        slide_total = 1,
                        timestampval = "2024-01-01 00:00:00.000000",
                        image_url = "",
                        content = "Ostana dii vav me scanora ine,\n" +
                                "guaddertodo eggio e passeggia.\n" +
                                "Ti molestiä guardingo e aguato a gudere\n" +
                                "de l'amigo ventüa e l'amigo pelo,\n" +
                                "de i fioi de mainà che peca in çielo,\n" +
                                "e a tütte e moine de muggiere.\n" +
                                "\n" +
                                "De çitošo i no gh'é fra li balconi,\n" +
                                "in barcon no ghe resta brichi panni;\n" +
                                "unicamente in veüre a mainâ i ganni,\n" +
                                "ti ghe se ingöölo passando söli ponti:…"
                    )
                ),
            )
        )
    }
}
