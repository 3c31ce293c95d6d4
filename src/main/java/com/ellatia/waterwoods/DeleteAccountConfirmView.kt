/*
 * Shows a screen where a signed-in user confirms account deletion by typing their email and
 * password. Tapping the red row calls deleteAccount, which posts a form to the server and returns
 * before any reply. On a status of 0 the callback runs logout, which resets the user fields in the
 * shared State and in storage, and then clears both text fields. On any other outcome it fills the
 * toast fields in State instead. The screen pops back to ExploreView once the user fields hold the
 * logged-out values, while the back arrow and Cancel pop one entry.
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
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.ellatia.waterwoods.ui.theme.WaterwoodsTheme
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteAccountConfirmView(state: State) {
    // Both fields are held with remember, so they keep their text across recompositions;
    // deleteAccount receives the holders themselves so the callback can clear them after a
    // successful delete.
    val email = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }
    // logout writes the logged-out values when the server answers, after the tap, so the check
    // runs again whenever they change and pops back to ExploreView once the account is deleted.
    LaunchedEffect(state.user_id.value, state.user_name.value, state.user_email.value) {
        // The pop keeps ExploreView on the stack because inclusive is false, and when nav is null
        // nothing happens.
        if (state.user_id.value == 0 && state.user_name.value == "" && state.user_email.value == "") state.nav?.popBackStack("ExploreView", inclusive = false)
    }
    Scaffold (
        topBar = { CenterAlignedTopAppBar(
            title = { Text("Delete account") },
            navigationIcon = {
                IconButton(
                    onClick = { state.nav?.popBackStack() },
                    content = { Icon(imageVector = Icons.Default.ArrowBack, contentDescription = "") }
                )
            }
        ) },
        content = { padding ->
            // Screen content
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.padding(padding)
            ) {
                // The confirmation prompt and the instruction text are display only; nothing reads
                // them back.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth().padding(20.dp)
                ) {
                    Text(text = "Are you sure you want to delete your account?")
                }
                Text(
                    text = "If you are sure, confirm by typing in your account email and password below.",
                    modifier = Modifier.padding(start = 20.dp, end = 20.dp)
                )
                // The email typed here is sent to the server as typed; it is not compared with
                // state.user_email on the device.
                TextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    label = { Text("Your account email") },
                    modifier = Modifier.fillMaxWidth().padding(top = 20.dp)
                )
                // PasswordVisualTransformation only masks what is drawn, so password.value still
                // holds the plain text until deleteAccount encrypts it for sending.
                TextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    label = { Text("Your password") },
                    visualTransformation = PasswordVisualTransformation(),
                    modifier = Modifier.fillMaxWidth()
                )
                // deleteAccount only enqueues the request and returns at once, so the check below
                // reads the user fields as they are at tap time; the LaunchedEffect above makes the
                // same check once logout has written them.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth().padding(20.dp).clickable(onClick = {
                        deleteAccount(state, email, password)
                        if (state.user_id.value == 0 && state.user_name.value == "" && state.user_email.value == "") state.nav?.popBackStack("ExploreView", inclusive = false)
                    })
                ) {
                    // The clickable modifier sits on the whole padded Row, so a tap anywhere
                    // across the width starts the delete, not just on the red label.
                    Text(text = "Delete account", color = Color.Red)
                }
                Divider()
                // Cancel pops a single entry, the same as the top bar arrow, and leaves the typed
                // fields to be discarded with the screen.
                Row(
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth().padding(20.dp).clickable(onClick = {
                        state.nav?.popBackStack()
                    })
                ) {
                    Text(text = "Cancel")
                }
                Divider()
            }
        }
    )
}

/**
 * Logging out sets the logged-out values 0 and empty strings, which the screen checks for before
 * navigating.
 */
private fun logout(state: State) {
    state.user_id.value = 0
    state.user_name.value = ""
    state.user_email.value = ""
    // Copying the nullable property into a local lets the null check smart-cast it; with no
    // storage only the in-memory State changes.
    val storage = state.storage
    if (storage != null) {
        val editor = storage.edit()
        // The stored values are read back from the fields just reset, so the keys user_id,
        // user_email and user_name get 0 and empty strings.
        editor.putInt("user_id", state.user_id.value)
        editor.putString("user_email", state.user_email.value)
        editor.putString("user_name", state.user_name.value)
        editor.apply()
    }
}

private fun deleteAccount(state: State, email: MutableState<TextFieldValue>, password: MutableState<TextFieldValue>) {
    // All three conditions must hold or nothing is sent and no toast appears; for example, an
    // email of "a@b" with an empty password returns at once, as does any input while user_id is 0.
    if (email.value.text != "" && password.value.text != "" && state.user_id.value != 0) {
        // Make POST call to delete the account
        val client = OkHttpClient()
        // The user id goes out as its decimal text, so an id of 42 is sent as "42", and the
        // password is passed through state.encryptPassword before it is added.
        val formData = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id", state.user_id.value.toString())
            .addFormDataPart("email", email.value.text)
            .addFormDataPart("password", state.encryptPassword(password.value.text))
            .build()
        // The endpoint is plain string concatenation, so url_prefix must not end in a slash or the
        // path gets a doubled one.
        val request = Request.Builder()
            .url(state.url_prefix + "/v3/delete_account")
            .post(formData)
            .build()
        // enqueue hands the call to OkHttp and returns, so exactly one of the two callbacks runs
        // later.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Network errors use the same three toast fields as a rejected reply, with the
                // message taken from the exception.
                state.toastStatus.value = 1
                state.toastMessage.value = e.localizedMessage
                state.isToastVisible.value = true
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read once into a string; a missing body yields null, which is passed
                // on to readReply as is.
                val json = response.body?.string()
                val resp = state.readReply(json, BaseResponseV3::class.java)
                // A status of 0 is treated as success. Any other value, or a reply that is not JSON,
                // shows an error toast.
                if (resp?.status == 0) {
                    // logout runs before the fields are cleared, and its writes to the user fields
                    // are what let the screen navigate away.
                    logout(state)
                    email.value = TextFieldValue("")
                    password.value = TextFieldValue("")
                } else {
                    state.toastStatus.value = 1
                    // replyError receives both the server's error field, null when parsing failed,
                    // and the raw response to build the message.
                    state.toastMessage.value = state.replyError(resp?.error, response)
                    state.isToastVisible.value = true
                }
            }
        })
    }
}

@Preview(showBackground = true)
@Composable
fun DeleteAccountConfirmViewPreview() {
    // The preview renders an empty theme wrapper and does not call DeleteAccountConfirmView, which
    // needs a State to draw.
    WaterwoodsTheme {}
}
