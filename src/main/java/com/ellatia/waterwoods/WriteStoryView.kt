/*
 * A Compose screen where the user types a story and submits it to the server as a multipart form
 * post. The editor text and an in-flight flag live in remembered state; the Done button starts the
 * post and leaves the screen straight away. The OkHttp callback later either refreshes the story
 * lists or reports an error through the toast fields on the shared state. The text field asks for
 * focus once, after the screen first appears.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Done
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue


import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WriteStoryView(state: State) {
    // Kept as a TextFieldValue, so cursor and selection survive recomposition; it is cleared only
    // after a reply with status 0.
    var writeStoryText by remember { mutableStateOf(TextFieldValue("")) }
    // Set before the request is enqueued and cleared on every callback path, so extra taps while a
    // post is pending send nothing.
    var writingStory by remember { mutableStateOf(false) }

    // Remembered so that the TextField and the LaunchedEffect below share one requester.
    val requester = remember { FocusRequester() }

    // Posts the story text; ignored while empty or while a post is still in flight.
    fun writeStory() {
        if (writeStoryText.text != "" && !writingStory) {
            writingStory = true
            val client = OkHttpClient()
            // The form has two fields: user_id is the current state.user_id value turned into a
            // string, and content is the raw editor text.
            val requestBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", state.user_id.value.toString())
                .addFormDataPart("content", writeStoryText.text)
                .build()
            // enqueue runs the call in the background and returns at once, so writeStory ends
            // before any reply arrives.
            client.newCall(
                Request.Builder()
                    .url(state.url_prefix + "/v3/write_story")
                    .post(requestBody)
                    .build()
            )
                .enqueue(
                    object : Callback {
                        override fun onResponse(call: Call, response: Response) {

                            // The body is read once as a string and parsed into
                            // WriteStoryResponseV3; a null result falls through to the error
                            // branch below.
                            val currentResponse = state.readReply(
                                response.body?.string(),
                                WriteStoryResponseV3::class.java
                            )

                            // On status 0, both the general story list and the user's own list are
                            // fetched again with true.
                            if (currentResponse?.status == 0) {
                                state.getStories(true)
                                state.getUserStories(true)
                                writeStoryText = TextFieldValue("")
                            } else {
                                // The message and status are filled in before isToastVisible is
                                // set, so the toast shows with its content already in place.
                                state.toastStatus.value = 1
                                state.toastMessage.value =
                                    state.replyError(currentResponse?.error, response)
                                state.isToastVisible.value = true
                            }
                            writingStory = false
                        }
                        // Reached when no HTTP response arrives at all; the toast text is the
                        // exception's localized message.
                        override fun onFailure(call: Call, e: IOException) {

                            state.toastStatus.value = 1
                            state.toastMessage.value =
                                e.localizedMessage
                            state.isToastVisible.value = true
                            writingStory = false
                        }
                    }
                )
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("创作") },
                navigationIcon = {
                    IconButton(onClick = {
                        state.nav?.popBackStack()
                    }) {
                        // Close leaves the screen without posting anything.
                        Icon(Icons.Outlined.Close, "退出")
                    }
                },
                actions = {
                    IconButton(onClick = {
                        writeStory()
                        state.nav?.popBackStack()
                    }) {
                        // Done calls writeStory and then pops right away, so the reply is handled
                        // after this screen is gone.
                        Icon(Icons.Outlined.Done, "完成")
                    }
                },
            )
        },
        content = {
            TextField(
                value = writeStoryText,
                onValueChange = {
                    writeStoryText = it
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(it)
                    .focusRequester(requester),
                placeholder = {
                    Text("写下你的见闻、感想、收获、灵感...\n每个故事都独一无二")
                }
            )
        }
    )
    // Keyed on Unit, so focus is requested only once, when the screen enters composition.
    LaunchedEffect(Unit) {
        requester.requestFocus()
    }
}
