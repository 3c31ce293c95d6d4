/*
 * Shows a screen where the user types a new user name and sends it to the server. The text field
 * and the focus requester live in remembered state. The Done button starts the upload and leaves
 * the screen at once, so the reply is handled after the screen has closed. That reply writes into
 * the shared State. On success it updates the name and storage, and on failure it sets the toast
 * fields.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.edit
import java.io.IOException
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.Response

@Composable
fun EditUserNameView(state: State) {
    // Starts empty, so the placeholder shows the current name until the user types.
    val newUserName = remember { mutableStateOf(TextFieldValue("")) }

    val focusRequester = remember { FocusRequester() }

    // Sends the new name only when it is non-empty and differs from the current one
    fun updateUserName(state: State, newUserName: MutableState<TextFieldValue>) {
        if(newUserName.value.text != "" && newUserName.value.text != state.user_name.value) {
            val client = OkHttpClient()

            // Sends a multipart form with the id as text and the typed name.
            val formBody: RequestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_id", state.user_id.value.toString())
                .addFormDataPart("username", newUserName.value.text)
                .build()

            val request: okhttp3.Request = okhttp3.Request.Builder()
                .url("${state.url_prefix}/v3/update_user_name")
                .post(formBody)
                .build()

            // The call is queued and runs asynchronously, so the callbacks run on an OkHttp thread
            // and write the state values from there.
            client.newCall(request).enqueue(object : okhttp3.Callback {
                override fun onFailure(call: okhttp3.Call, e: IOException) {
                    // A network failure sets the same three toast fields as a rejected reply.
                    state.toastStatus.value = 1
                    state.toastMessage.value = e.localizedMessage
                    state.isToastVisible.value = true
                }

                override fun onResponse(call: okhttp3.Call, response: Response) {
                    // A missing body gives null here, so resp is null and the code takes the error
                    // branch.
                    val json = response.body?.string()
                    val resp = state.readReply(json, BaseResponseV3::class.java)
                    // Only status 0 counts as success. Any other status, or no parsed reply, shows
                    // a toast.
                    if (resp?.status == 0) {
                        // Reads the field state when the reply arrives, not the value when the
                        // request was sent.
                        state.user_name.value = newUserName.value.text
                        // If storage is null, only the in-memory name changes and nothing is
                        // persisted.
                        state.storage?.edit {
                            putString("user_name", state.user_name.value)
                        }
                    } else {
                        state.toastStatus.value = 1
                        state.toastMessage.value = state.replyError(resp?.error, response)
                        state.isToastVisible.value = true
                    }

                }
            })
        }
    }

    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("변경할 닉네임을 입력해주세요") },
                navigationIcon = {
                    IconButton(onClick = { state.nav?.popBackStack() }) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = "Back"
                        )
                    }
                },
                actions =  {
                    IconButton(onClick = {
                        updateUserName(state, newUserName)
                        state.nav?.popBackStack()
                    }) {
                        Icon(imageVector = Icons.Default.Done, contentDescription = "Done")
                    }
                }
            )
        },
        content = { innerPadding ->
            TextField(
                value = newUserName.value,
                onValueChange = { newUserName.value = it },
                placeholder = { Text(state.user_name.value) },
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .padding(innerPadding)
                    .focusRequester(focusRequester)
            )
        }
    )
    // Runs once after the first composition, when the modifier has already attached the focus
    // requester that requestFocus needs.
    LaunchedEffect (Unit) {
        focusRequester.requestFocus()
    }
}
