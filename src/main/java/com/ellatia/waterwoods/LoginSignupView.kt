/*
 * Compose screens for signing in and creating an account, together with the HTTP calls behind
 * them. LoginSignupView picks LoginView or SignupView from state.login_signup_page, and the link
 * at the bottom of each screen flips that value to switch between them. Each screen keeps its own
 * email and password text in remembered state, and its button hands these to login or signup.
 * Those functions post a multipart form with OkHttp and return at once. The callback later either
 * writes the returned user fields into the shared State and its storage, or fills the State toast
 * fields with an error; login also starts reloads of the user's likes, stories and notifications.
 */
package com.ellatia.waterwoods

import android.os.Build
import androidx.annotation.RequiresApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Login form: it holds the typed email and password, and pressing the button starts login and then
 * leaves the screen without waiting for the reply.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginView (state: State) {
    // Remembered so the typed text survives recomposition; it is dropped once this view leaves
    // composition, for example after switching to the signup screen.
    val email = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }
    Scaffold (
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Login") },
                navigationIcon = {
                    IconButton(onClick = {
                        state.nav?.popBackStack()
                    }) {
                        Icon(Icons.Filled.ArrowBack, contentDescription = null)
                    }
                }
            )
        },
        content = {
            Column(
                modifier = Modifier.padding(it),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                TextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    label = { Text("Email") },
                )
                TextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    visualTransformation = PasswordVisualTransformation(),
                    label = { Text("Password") },
                )
                // login only queues the request, so popBackStack runs straight after it, and the
                // outcome reaches the user later through State and the toast fields rather than on
                // this screen. If either field is empty, login sends nothing but the screen still
                // closes.
                Button(
                    onClick = { login(state, email, password); state.nav?.popBackStack() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp)
                ) {
                    Text("Login")
                }
                Row (
                    modifier = Modifier
                        .padding(top = 20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text("Or register a new account.")
                    // Setting login_signup_page to "signup" makes LoginSignupView recompose and
                    // show SignupView in place of this form.
                    ClickableText(
                        text = AnnotatedString("Sign Up"),
                        style = TextStyle(color = Color.Blue),
                        onClick = {state.login_signup_page.value = "signup"}
                    )
                }
            }
        }
    )
}

/**
 * Sends the credentials to the login endpoint under state.url_prefix and handles the reply in
 * OkHttp's callback; the function returns before any network work is done.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
internal fun login(state: State, email: MutableState<TextFieldValue>, password: MutableState<TextFieldValue>) {
    // Both fields must be non-empty; otherwise the function returns without making a request or
    // showing any message.
    if (email.value.text != "" && password.value.text != "") {
        val client = OkHttpClient()
        // The password is passed through state.encryptPassword before it is added, so the form
        // carries that result rather than the typed text; the email is sent as typed.
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("email", email.value.text)
            .addFormDataPart("password", state.encryptPassword(password.value.text))
            .build()
        val request = Request.Builder()
            .url("${state.url_prefix}/v3/login")
            .post(requestBody)
            .build()
        // enqueue runs the call off the calling thread and invokes exactly one of onFailure or
        // onResponse when it finishes.
        client.newCall(request).enqueue(object: Callback {
            // Transport errors such as a missing connection land here. The toast status and
            // message are set before visibility, so the toast has its content filled in when it
            // appears.
            override fun onFailure(call: Call, e: IOException) {
                state.toastStatus.value = 1
                state.toastMessage.value = e.localizedMessage
                state.isToastVisible.value = true
            }
            // Called for any HTTP reply, including error status codes; success is decided by the
            // parsed status field, not by the HTTP code.
            override fun onResponse(call: Call, response: Response) {
                // string() reads the whole body in one go, and data is null when the response has
                // no body.
                val data = response.body?.string()
                // If readReply returns null, the status check below fails and the error branch
                // runs, with replyError given a null error and the raw response.
                val responseBody = state.readReply(data, UserResponseV3::class.java)
                if (responseBody?.status == 0) {
                    // Missing fields fall back to defaults: a reply whose value is null gives
                    // user_id 0 and empty strings for name, image URL, email and timestamp.
                    state.user_id.value = responseBody.value?.id ?: 0
                    state.user_name.value = responseBody.value?.username ?: ""
                    state.user_image_url.value = responseBody.value?.image_url ?: ""
                    state.user_email.value = responseBody.value?.email ?: ""
                    state.notification_last_view_timestamp.value = responseBody.value?.notification_last_view_timestamp ?: ""

                    // Persists the same five values under keys matching the State fields, so they
                    // can be read back later; if storage is null, every put and the apply are
                    // skipped through the safe calls.
                    val storageEditor = state.storage?.edit()
                    storageEditor?.putInt("user_id", state.user_id.value)
                    storageEditor?.putString("user_email", state.user_email.value)
                    storageEditor?.putString("user_name", state.user_name.value)
                    storageEditor?.putString("user_image_url", state.user_image_url.value)
                    storageEditor?.putString("notification_last_view_timestamp", state.notification_last_view_timestamp.value)
                    // apply commits all the puts as one edit. The reload calls below run after
                    // this, so they see the new user_id already set in State.
                    storageEditor?.apply()

                    // Update current user's like story ids
                    state.getUserLikeStoryIds()
                    // Update current user's like comment ids
                    state.getUserLikeCommentIds()
                    // Update current user's view stories
                    state.getUserStories(fromScratch = true)
                    // Update current user's like stories
                    state.getUserLikeStories(fromScratch = true)
                    // Update current user's notifications
                    state.getNotifications(fromScratch = true)
                } else {
                    // Any reply whose status is not 0, or that could not be parsed, is shown as an
                    // error toast; the user fields in State and storage are left unchanged.
                    state.toastStatus.value = 1
                    state.toastMessage.value = state.replyError(responseBody?.error, response)
                    state.isToastVisible.value = true
                }
            }
        })
    }
}

/**
 * Registration form with the same fields and the same button behaviour as LoginView, plus links to
 * the policy pages and a link back to the login form.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SignupView(state: State) {
    val email = remember { mutableStateOf(TextFieldValue("")) }
    val password = remember { mutableStateOf(TextFieldValue("")) }
    // Read here during composition because openUri is called later from click handlers, where
    // composition locals cannot be read.
    val uriHandler = LocalUriHandler.current

    Scaffold (
        topBar = {
            CenterAlignedTopAppBar(
                title = { Text("Sign Up") },
                navigationIcon = {
                    IconButton(onClick = {
                        state.nav?.popBackStack()
                    }) {
                        Icon(
                            imageVector = Icons.Filled.ArrowBack,
                            contentDescription = null
                        )
                    }
                }
            )
        },
        content = {
            Column (
                modifier = Modifier.padding(it),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                TextField(
                    value = email.value,
                    onValueChange = { email.value = it },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp),
                    label = { Text("Email") },
                )
                TextField(
                    value = password.value,
                    onValueChange = { password.value = it },
                    modifier = Modifier
                        .fillMaxWidth(),
                    visualTransformation = PasswordVisualTransformation(),
                    label = { Text("Password") }
                )
                // As with login, signup only queues the request, so the screen closes right away,
                // and it also closes when a field is empty and nothing is sent.
                Button(
                    onClick = { signup(state, email, password); state.nav?.popBackStack() },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp)
                ) {
                    Text("Sign Up")
                }
                Row (
                    modifier = Modifier.padding(top = 20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text("By clicking Sign Up, you agree to our")
                }
                Row (
                    verticalAlignment = Alignment.Top
                ) {
                    // Each policy link opens its page through the platform URI handler, outside
                    // this app's navigation.
                    ClickableText(
                        text = AnnotatedString("cookies policy"),
                        style = TextStyle(color = Color.Blue),
                        onClick = { uriHandler.openUri("https://app.example/policy/cookies") }
                    )
                    Text(", ")
                    ClickableText(
                        text = AnnotatedString("privacy policy"),
                        style = TextStyle(color = Color.Blue),
                        onClick = { uriHandler.openUri("https://app.example/policy/privacy") }
                    )
                    Text(", ")
                    ClickableText(
                        text = AnnotatedString("terms of service"),
                        style = TextStyle(color = Color.Blue),
                        onClick = { uriHandler.openUri("https://app.example/policy/terms") }
                    )
                    Text(".")
                }
                Row (
                    modifier = Modifier.padding(top = 20.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Text("Or login to your account.")
                    // Setting login_signup_page to "login" swaps this form back to LoginView on
                    // the next recomposition.
                    ClickableText(
                        text = AnnotatedString("Login"),
                        style = TextStyle(color = Color.Blue),
                        onClick = {state.login_signup_page.value = "login"}
                    )
                }
            }
        }
    )
}

/**
 * Same request shape as login, but sent to the register endpoint; on success it stores the user
 * just as login does but starts no reloads of likes, stories or notifications.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
internal fun signup(state: State, email: MutableState<TextFieldValue>, password: MutableState<TextFieldValue>) {
    // Empty email or password means no request and no message, matching login.
    if (email.value.text != "" && password.value.text != "") {
        val client = OkHttpClient()
        val requestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("email", email.value.text)
            .addFormDataPart("password", state.encryptPassword(password.value.text))
            .build()
        val request = Request.Builder()
            .url("${state.url_prefix}/v3/register")
            .post(requestBody)
            .build()
        client.newCall(request).enqueue(object: Callback {
            override fun onFailure(call: Call, e: IOException) {
                state.toastStatus.value = 1
                state.toastMessage.value = e.localizedMessage
                state.isToastVisible.value = true
            }
            override fun onResponse(call: Call, response: Response) {
                val data = response.body?.string()
                val responseBody = state.readReply(data, UserResponseV3::class.java)
                // A status 0 reply signs the new account in: its fields are copied into State and
                // storage exactly as in login, with the same defaults for missing values.
                if (responseBody?.status == 0) {
                    state.user_id.value = responseBody.value?.id ?: 0
                    state.user_name.value = responseBody.value?.username ?: ""
                    state.user_image_url.value = responseBody.value?.image_url ?: ""
                    state.user_email.value = responseBody.value?.email ?: ""
                    state.notification_last_view_timestamp.value = responseBody.value?.notification_last_view_timestamp ?: ""
                    val storageEditor = state.storage?.edit()
                    storageEditor?.putInt("user_id", state.user_id.value)
                    storageEditor?.putString("user_email", state.user_email.value)
                    storageEditor?.putString("user_name", state.user_name.value)
                    storageEditor?.putString("user_image_url", state.user_image_url.value)
                    storageEditor?.putString("notification_last_view_timestamp", state.notification_last_view_timestamp.value)
                    storageEditor?.apply()
                } else {
                    state.toastStatus.value = 1
                    state.toastMessage.value = state.replyError(responseBody?.error, response)
                    state.isToastVisible.value = true
                }
            }
        })
    }
}

/**
 * Chooses the screen from state.login_signup_page, and the choice is redrawn whenever that value
 * changes.
 */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
@Composable
fun LoginSignupView(state: State) {
    // Only the exact value "login" shows LoginView; any other value, for example "signup" or an
    // empty string, shows SignupView.
    if (state.login_signup_page.value == "login") {
        LoginView(state)
    } else {
        SignupView(state)
    }
}
