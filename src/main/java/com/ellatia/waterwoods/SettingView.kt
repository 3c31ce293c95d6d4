/*
 * Shows the settings screen and uploads a new profile picture for the current user. When
 * state.user_id is not positive, it shows LoginSignupView instead. Otherwise a Scaffold with a
 * back button shows a tappable avatar and four rows, and each row navigates by route name through
 * state.nav. Tapping the avatar opens the system content picker, and a picked Uri goes to
 * loadImage, which posts the image bytes as multipart form data to /v3/update_user_image under
 * state.url_prefix. A reply with status 0 stores the returned URL in state.user_image_url and
 * SharedPreferences, which recomposes the avatar; any other outcome fills the shared toast fields
 * instead.
 */
package com.ellatia.waterwoods

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Face
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.StarOutline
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingView(state: State) {
    // The context is read here during composition because LocalContext is only available inside a
    // composable, while loadImage runs later from the picker's result callback.
    val context = LocalContext.current

    // MARK: - User Image loader
    fun loadImage(context: Context, uri: Uri) {
        // MARK: - Check if User is Registered or Not
        if (state.user_id.value == 0) {
            // A user_id of 0 means no upload is made, and the picked image is dropped without any
            // message.
            return
        }

        // The content Uri returned by the picker is resolved through the ContentResolver rather
        // than read as a file path.
        val inputStream = context.contentResolver.openInputStream(uri)
        // The whole image is loaded into memory, so a 3 MB photo becomes a 3 MB byte array sent in
        // one request; use closes the stream even if reading throws.
        val userImageByte = inputStream!!.use { it.readBytes() }
        val client = OkHttpClient()

        // MARK: - Body
        val body: RequestBody = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("user_id", state.user_id.value.toString())
            .addFormDataPart(
                "user_image", state.user_name.value + "_image_profile.jpeg",
                RequestBody.create("image/jpeg".toMediaTypeOrNull(), userImageByte)
            )
            .build()

        // MARK: - Request
        val request: Request =
            Request.Builder().url(state.url_prefix + "/v3/update_user_image").post(body).build()

        // MARK: - Response
        client.newCall(request).enqueue(object : Callback {
            // This callback runs for every reply the server sent, including HTTP error codes, so
            // success is judged only by the parsed status field and not by the HTTP code.
            override fun onResponse(call: Call, response: Response) {
                // The body is read fully as text; a missing body gives null, which is passed on to
                // readReply unchanged.
                val responseBody = response.body?.string()
                // state.readReply turns the JSON text into BaseResponseV3, or into null when it
                // cannot, and that null then fails the status check below.
                val resp = state.readReply(responseBody, BaseResponseV3::class.java)

                // Only status 0 counts as success; an unparsable reply leaves resp null, so the
                // else branch runs with a null error.
                if (resp?.status == 0) {
                    // value is converted with toString, so whatever it holds becomes the stored
                    // URL; writing this state value makes the avatar row reload the image.
                    state.user_image_url.value = resp.value.toString()

                    // Store User Image url in local shared storage
                    val editor: SharedPreferences.Editor? = state.storage?.edit()
                    // When storage is null the editor is also null, so nothing is persisted,
                    // although the in-memory URL above has already changed.
                    editor?.putString("user_image_url", state.user_image_url.value)
                    // apply writes to disk in the background and reports no errors back.
                    editor?.apply()

                } else {
                    // The status and message are set before visibility, so the toast already holds
                    // this error's text by the time it is shown.
                    state.toastStatus.value = 1
                    // state.replyError builds the text from the server's error field and the raw
                    // Response, which covers replies that did not parse.
                    state.toastMessage.value = state.replyError(resp?.error, response)
                    state.isToastVisible.value = true
                }
            }

            // This runs when no response arrived at all, for example on a lost connection, a
            // timeout or a cancelled call; the exception's message becomes the toast text.
            override fun onFailure(call: Call, e: IOException) {
                state.toastStatus.value = 1
                state.toastMessage.value = e.localizedMessage
                state.isToastVisible.value = true
            }
        })
    }

    // The launcher is registered during composition and remembered across recompositions; a
    // cancelled pick delivers a null Uri, so no upload starts.
    val linkLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            loadImage(context = context, uri = uri)
        }
    }

    // MARK: - User Not Logged in Screen
    if (state.user_id.value <= 0) {
        // Any non-positive user_id shows the login and signup flow in place of the settings list.
        LoginSignupView(state = state)

        // MARK: - User Logged in Screen
    } else {
        // The Scaffold's padding is passed to the Column so the rows start below the top app bar.
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = ComposableSingletonsSettingView.title,
                    navigationIcon = {
                        IconButton(onClick = {
                            state.nav?.popBackStack()
                        }, content = ComposableSingletonsSettingView.backIcon)
                    }
                )
            },
            content = { padding ->
                Column(
                    modifier = Modifier.padding(padding)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .clickable {
                                linkLauncher.launch("image/*")
                            },
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top
                    ) {
                        // MARK: - User Image URL
                        val userImageUrl = state.user_image_url.value

                        // A null, empty or whitespace-only URL falls back to the Face icon; any
                        // other string is handed to AsyncImage to load.
                        if (userImageUrl != "" && !userImageUrl.isNullOrBlank()) {
                            // ContentScale.Crop fills the 100 dp circle, so a non-square photo is
                            // trimmed at its edges rather than letterboxed.
                            AsyncImage(
                                model = userImageUrl,
                                contentDescription = "User Image URL",
                                modifier = Modifier
                                    .size(100.dp)
                                    .clip(CircleShape),
                                contentScale = ContentScale.Crop,
                            )
                        } else {
                            // The fallback icon uses the same size and clip as the image, so the
                            // row keeps its height whether or not a picture exists.
                            Icon(
                                imageVector = Icons.Outlined.Face,
                                contentDescription = "Default Profile",
                                modifier = Modifier
                                    .size(100.dp)
                                    .clip(CircleShape)
                            )
                        }
                    }

                    Divider(thickness = 1.dp, color = Color.LightGray)

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .clickable {
                                // Route strings must match those registered with the
                                // NavController; when nav is null, the tap does nothing.
                                state.nav?.navigate("EditUserNameView")
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Icon(imageVector = Icons.Outlined.Edit, contentDescription = "Edit User Name")

                            // MARK: - Display User Name
                            Text(state.user_name.value, modifier = Modifier.padding(start = 10.dp))
                        }

                        Icon(imageVector = Icons.Outlined.ChevronRight, contentDescription = "Navigate to Edit User Name View")
                    }

                    Divider(thickness = 1.dp, color = Color.LightGray)

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .clickable {
                                // Opens the list of the user's own stories by route name.
                                state.nav?.navigate("UserStoriesView")
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Icon(imageVector = Icons.Outlined.StarOutline, contentDescription = "My Stories")
                            Text("My Stories", modifier = Modifier.padding(start = 10.dp))
                        }

                        Icon(imageVector = Icons.Outlined.ChevronRight, contentDescription = "Navigate to My Stories View")
                    }

                    Divider(thickness = 1.dp, color = Color.LightGray)

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .clickable {
                                // Opens the stories the user has liked by route name.
                                state.nav?.navigate("UserLikeStoriesView")
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Icon(imageVector = Icons.Outlined.FavoriteBorder, contentDescription = "My Likes")
                            Text("My Likes", modifier = Modifier.padding(start = 10.dp))
                        }

                        Icon(imageVector = Icons.Outlined.ChevronRight, contentDescription = "Navigate to My Likes View")
                    }

                    Divider(thickness = 1.dp, color = Color.LightGray)

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(20.dp)
                            .clickable {
                                // Opens the account screen by route name.
                                state.nav?.navigate("MyAccountView")
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Icon(imageVector = Icons.Outlined.BookmarkBorder, contentDescription = "My Account")
                            Text("My Account", modifier = Modifier.padding(start = 10.dp))
                        }

                        Icon(imageVector = Icons.Outlined.ChevronRight, contentDescription = "Navigate to Edit My Account View")
                    }

                    // The final divider closes off the last row like the ones between the other
                    // rows.
                    Divider(thickness = 1.dp, color = Color.LightGray)
                }
            }
        )
    }
}
