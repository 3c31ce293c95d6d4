/*
 * Renders one comment as a header (avatar, username, formatted time, menu button), a content row
 * with a like toggle and count, a divider, and whichever modal sheet is open. Four remembered
 * flags choose the sheet. The author follows a two-step delete path and anyone else a two-step
 * report path, with the request data given only to the second sheet of each path. The three
 * helpers post multipart forms with OkHttp's asynchronous enqueue. On a reply with status 0 they
 * replace the comment in state.comments with an updated copy, found through comments_id_to_index;
 * on any other outcome they fill the shared toast fields.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Lays out the header row, the content row and the divider, then appends each bottom sheet whose
 * flag is true; story is not read here and is only passed on for deletion.
 */
@Composable
fun CommentView(state: State, story: Story, comment: Comment) {
    // Each of the four flags controls exactly one sheet below, and they live only as long as this
    // composable stays in the composition, so sheets opened on one comment are independent of
    // every other comment's.
    val isEditVisible = remember { mutableStateOf(false) }
    val isEditConfirmVisible = remember { mutableStateOf(false) }
    val isReportVisible = remember { mutableStateOf(false) }
    val isReportConfirmVisible = remember { mutableStateOf(false) }
    // SpaceBetween keeps the avatar and name block at the start and pushes the menu button to the
    // far end of the full width.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // left column
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // An empty string and a null or blank URL all end at the Face icon; only a
                // non-blank URL is loaded by AsyncImage, cropped into a 70dp circle to match the
                // icon's size.
                if (comment.image_url != "") {
                    if (!comment.image_url.isNullOrBlank()) {
                        AsyncImage(
                            model = comment.image_url,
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
                } else {
                    Icon(
                        imageVector = Icons.Outlined.Face,
                        contentDescription = "Default Profile",
                        modifier = Modifier
                            .size(70.dp)
                            .clip(CircleShape)
                    )
                }
            }
            // right column
            Column(
                modifier = Modifier.padding(start = 10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // username text box
                    Text(text = comment.username)
                }
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // date text box
                    Text(text = state.getDateTime(comment.timestamp))
                }
            }
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Ownership is a plain id comparison: the author gets the delete path and anyone else
            // the report path. A user_id of 0 matching a comment whose user_id is 0 would also
            // open the delete path, but deleteComment then returns without sending anything.
            IconButton(onClick = {
                if (state.user_id.value == comment.user_id) {
                    isEditVisible.value = true
                } else {
                    isReportVisible.value = true
                }
            }) {
                Icon(
                    imageVector = Icons.Outlined.MoreVert,
                    contentDescription = "More Options"
                )
            }
        }
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, end = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = comment.content)
        }
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Whether the user likes the comment is decided by the presence of its id as a
                // key, not by the stored Boolean. Absent sends +1 and present sends -1, and the
                // same test below picks the icon, so the heart only flips once a successful reply
                // updates the map.
                IconButton(onClick = {
                    if (!state.user_like_comment_ids.containsKey(comment.id)) {
                        likeComment(state = state, comment = comment, count = 1)
                    } else {
                        likeComment(state = state, comment = comment, count = -1)
                    }
                }) {
                    if (!state.user_like_comment_ids.containsKey(comment.id)) {
                        Icon(
                            imageVector = Icons.Outlined.FavoriteBorder,
                            contentDescription = "Like"
                        )
                    } else {
                        Icon(
                            imageVector = Icons.Outlined.Favorite,
                            contentDescription = "Unlike",
                            tint = Color.Red
                        )
                    }
                }
            }
            // A count of zero hides the number and leaves only the heart; any other value,
            // including a negative one, is shown as is.
            if (comment.like_count != 0) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(text = "${comment.like_count}")
                }
            }
        }
    }
    Divider(
        modifier = Modifier.padding(top = 20.dp, bottom = 20.dp),
        thickness = 1.dp,
        color = Color.LightGray
    )
    // The first DELETE button deletes nothing. It passes the menu flag and the confirm flag to
    // EditConfirmAction, and state, story and comment are handed over only by the confirmation
    // sheet below.
    if (isEditVisible.value) {
        ModalBottomSheet(onDismissRequest = EditDismissAction(isEditVisible)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text("What would you like to do to this comment?")
            }
            Button(
                onClick = EditConfirmAction(isEditVisible, isEditConfirmVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black
                ),
            ) {
                Text(text = "DELETE")
            }
            Divider()
            Button(
                onClick = EditDismissAction(isEditVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black
                ),
            ) {
                Text(text = "CANCEL")
            }
        }
    }
    // Second step of the owner path, with a red DELETE; DeleteConfirmAction is the only action in
    // the owner path given state, story and comment.
    if (isEditConfirmVisible.value) {
        ModalBottomSheet(onDismissRequest = DeleteDismissAction(isEditConfirmVisible)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Are you sure you want to delete this comment?")
            }
            Button(
                onClick = DeleteConfirmAction(state, story, comment, isEditConfirmVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Red
                ),
            ) {
                Text(text = "DELETE")
            }
            Divider()
            Button(
                onClick = DeleteDismissAction(isEditConfirmVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black
                ),
            ) {
                Text(text = "CANCEL")
            }
        }
    }
    // The non-owner path mirrors the owner path: REPORT here only passes both report flags on, and
    // CANCEL shares the dismiss action used for outside taps.
    if (isReportVisible.value) {
        ModalBottomSheet(onDismissRequest = ReportDismissAction(isReportVisible)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text("What would you like to do to this comment?")
            }
            Button(
                onClick = ReportShowConfirmAction(isReportVisible, isReportConfirmVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black
                ),
            ) {
                Text(text = "REPORT")
            }
            Divider()
            Button(
                onClick = ReportDismissAction(isReportVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black
                ),
            ) {
                Text(text = "CANCEL")
            }
        }
    }
    // ReportConfirmAction receives state and comment but no story, matching the parameters
    // reportComment takes.
    if (isReportConfirmVisible.value) {
        ModalBottomSheet(onDismissRequest = ReportConfirmDismissAction(isReportConfirmVisible)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Are you sure you want to report this comment?")
            }
            Button(
                onClick = ReportConfirmAction(state, comment, isReportConfirmVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Red
                ),
            ) {
                Text(text = "REPORT")
            }
            Divider()
            Button(
                onClick = ReportConfirmDismissAction(isReportConfirmVisible),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Unspecified,
                    contentColor = Color.Black
                ),
            ) {
                Text(text = "CANCEL")
            }
        }
    }
}

/**
 * Sends one like or unlike for the current user and changes local state only after the server
 * answers with status 0, so a failed request leaves the count and heart untouched.
 */
private fun likeComment(state: State, comment: Comment, count: Int) {
    // A user_id of 0 returns before any request, with no toast, so the click has no visible
    // effect.
    if (state.user_id.value == 0) {
        return
    }
    // Only +1 and -1 pass, because the same value is added to like_count and its sign decides
    // whether the id is stored in or removed from the like map.
    if (count != 1 && count != -1) {
        return
    }
    // enqueue runs the call off the calling thread and reports through the callback, so every
    // state change below happens inside onResponse or onFailure.
    val client = OkHttpClient()
    // Every value travels as a multipart form text field; count is sent as the literal text 1 or
    // -1.
    val requestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", "${state.user_id.value}")
        .addFormDataPart("comment_id", "${comment.id}")
        .addFormDataPart("count", "${count}")
        .build()
    var request: Request = Request.Builder()
        .url(state.url_prefix + "/v3/like_comment")
        .post(requestBody)
        .build()
    client.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            val responseV3 = state.readReply(body, BaseResponseV3::class.java)
            // A null responseV3 fails this test just as a non-zero status does, so both reach the
            // toast branch.
            if (responseV3?.status == 0) {
                // The base is the comment currently stored at the index, not the captured
                // parameter, whose like_count may be stale. With a stored count of 3 and count 1
                // the new value is 4. The !! throws if comment.id has no entry in
                // comments_id_to_index.
                val new_like_count =
                    state.comments[state.comments_id_to_index[comment.id]!!].like_count + count
                state.comments[state.comments_id_to_index[comment.id]!!] =
                    state.comments[state.comments_id_to_index[comment.id]!!].copy(like_count = new_like_count)
                // Only after the count is written does the like map follow the sign: +1 stores
                // true, and -1 removes the key so containsKey turns false and the next click likes
                // again.
                if (count == 1) {
                    state.user_like_comment_ids[comment.id] = true
                } else {
                    state.user_like_comment_ids.remove(comment.id)
                }
            } else {
                // Every error path in the three helpers sets the same three toast fields in this
                // order, toastStatus 1 and the message first and the visibility flag last. Here
                // the message comes from replyError, given the parsed error if any and the raw
                // response.
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseV3?.error, response)
                state.isToastVisible.value = true
            }
        }

        // Transport failures skip replyError and show the exception's localizedMessage, which may
        // be null.
        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
        }
    })
}

/**
 * Deletes the comment on the server and, on status 0, keeps the local entry but flags it deleted.
 * The reply is parsed as CommentResponseV3, although only status and error are read.
 */
internal fun deleteComment(state: State, story: Story, comment: Comment) {
    // Same signed-out guard as likeComment: a user_id of 0 sends nothing and shows no message.
    if (state.user_id.value == 0) {
        return
    }
    val client = OkHttpClient()
    // story.id is sent alongside comment_id, while the local update below locates the entry by
    // comment.id alone.
    val requestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", "${state.user_id.value}")
        .addFormDataPart("story_id", "${story.id}")
        .addFormDataPart("comment_id", "${comment.id}")
        .build()
    var request: Request = Request.Builder()
        .url(state.url_prefix + "/v3/delete_comment")
        .post(requestBody)
        .build()
    // The index lookup on success throws if comment.id is missing from comments_id_to_index, as in
    // the other two helpers.
    client.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            val responseV3 = state.readReply(body, CommentResponseV3::class.java)
            if (responseV3?.status == 0) {
                // The comment is marked deleted instead of being removed from the list. This
                // keeps every index stored in comments_id_to_index pointing at the same comment.
                state.comments[state.comments_id_to_index[comment.id]!!] =
                    state.comments[state.comments_id_to_index[comment.id]!!].copy(deleted = true)
            } else {
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseV3?.error, response)
                state.isToastVisible.value = true
            }
        }

        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
        }
    })
}

/**
 * Files a report whose content field is always the fixed text report, and on success raises the
 * local report_count by exactly one.
 */
internal fun reportComment(state: State, comment: Comment) {
    // A user_id of 0 returns before building the request, like the other two helpers.
    if (state.user_id.value == 0) {
        return
    }
    val client = OkHttpClient()
    val requestBody = MultipartBody.Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("user_id", "${state.user_id.value}")
        .addFormDataPart("comment_id", "${comment.id}")
        .addFormDataPart("content", "report")
        .build()
    var request: Request = Request.Builder()
        .url(state.url_prefix + "/v3/report_comment")
        .post(requestBody)
        .build()
    client.newCall(request).enqueue(object : Callback {
        override fun onResponse(call: Call, response: Response) {
            val body = response.body?.string()
            val responseV3 = state.readReply(body, BaseResponseV3::class.java)
            if (responseV3?.status == 0) {
                // A report_count of 0 becomes 1, and each later successful report adds one more,
                // because nothing here checks whether this user has already reported the comment.
                val new_report_count =
                    state.comments[state.comments_id_to_index[comment.id]!!].report_count + 1
                state.comments[state.comments_id_to_index[comment.id]!!] =
                    state.comments[state.comments_id_to_index[comment.id]!!].copy(report_count = new_report_count)
            } else {
                state.toastStatus.value = 1
                state.toastMessage.value = state.replyError(responseV3?.error, response)
                state.isToastVisible.value = true
            }
        }

        // Failure handling matches likeComment and deleteComment: the exception's message goes
        // straight into the toast fields.
        override fun onFailure(call: Call, e: IOException) {
            state.toastStatus.value = 1
            state.toastMessage.value = e.localizedMessage
            state.isToastVisible.value = true
        }
    })
}
