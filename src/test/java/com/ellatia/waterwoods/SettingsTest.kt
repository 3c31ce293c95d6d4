/*
 * Logs Ana in, opens Settings and checks its screens against the stub: profile rows and back,
 * picture upload through the system picker, user-name edits, the own-story and liked-story lists,
 * the notification bell, logging out, deleting the account, and error pages shown as toasts. Seed
 * makes Ana and Bo each like the other's story, which gives Ana a notification and a liked story
 * to list.
 */
package com.ellatia.waterwoods

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.io.ByteArrayInputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class SettingsTest : AppTest() {
    private var ana = 0
    private var bo = 0

    override fun seed() {
        ana = register("ana@mail.example")
        bo = register("bo@mail.example")
        val anaStory = writeStory(ana, "Ana's story")
        val boStory = writeStory(bo, "Bo's story")
        post("like_story", "user_id" to "$bo", "story_id" to "$anaStory", "count" to "1")
        post("like_story", "user_id" to "$ana", "story_id" to "$boStory", "count" to "1")
    }

    /**
     * Once someone is signed in, the same menu button opens Settings instead of the login form.
     */
    private fun openSettings() {
        logInAndWait("ana@mail.example")
        app.onNodeWithContentDescription("contentDescription").performClick()
        waitFor("My Account")
    }

    private fun prefs() = app.activity.getPreferences(Context.MODE_PRIVATE)

    /**
     * Reads the name the stub holds by logging in with the hashed password, as register stores it.
     */
    private fun serverUserName() = post("login", "email" to "ana@mail.example", "password" to State().encryptPassword("secret"))
        .getAsJsonObject("value").get("username").asString

    @Test
    fun settingsShowsUserAndRowsThenBack() {
        openSettings()
        app.onNodeWithText("Setting").assertExists()
        app.onNodeWithText("ana").assertExists()
        app.onNodeWithText("My Stories").assertExists()
        app.onNodeWithText("My Likes").assertExists()
        app.onNodeWithContentDescription("Back").performClick()
        waitFor("Waterwoods")
    }

    private fun pickPicture(picture: ByteArray) {
        val uri = Uri.parse("content://pictures/ana.jpeg")
        // Robolectric's resolver serves these bytes for the uri, so the app reads them as the
        // picked picture without a real file.
        shadowOf(app.activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(picture))
        app.onNodeWithContentDescription("Default Profile").performClick()
        val request = shadowOf(app.activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        // Answers the picker request with the uri, as the system would after a pick.
        shadowOf(app.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun changeProfilePictureUploadsIt() {
        openSettings()
        val picture = byteArrayOf(1, 2, 3, 4)
        pickPicture(picture)
        val state = app.activity.state
        app.waitUntil(5000) { state.user_image_url.value != "" }
        assertEquals(state.user_image_url.value, prefs().getString("user_image_url", ""))
        // Downloading from the saved url and comparing bytes shows the stub holds exactly the
        // uploaded picture.
        OkHttpClient().newCall(Request.Builder().url(state.user_image_url.value).build()).execute().use {
            assertArrayEquals(picture, it.body!!.bytes())
        }
    }

    @Test
    fun changeUserNameThenUnchangedSendsNothing() {
        openSettings()
        app.onNodeWithText("ana").performClick()
        app.onNode(hasSetTextAction()).performTextInput("anna")
        app.onNodeWithContentDescription("Done").performClick()
        waitFor("anna")
        app.waitUntil(5000) { prefs().getString("user_name", "") == "anna" }
        // The stub's name is changed behind the app's back; had the app sent anna again the stub
        // would hold anna, so elsewhere staying proves an unchanged name sends nothing.
        post("update_user_name", "user_id" to "$ana", "username" to "elsewhere")
        app.onNodeWithText("anna").performClick()
        app.onNode(hasSetTextAction()).performTextInput("anna")
        app.onNodeWithContentDescription("Done").performClick()
        awaitCallsDone()
        assertEquals("elsewhere", serverUserName())
    }

    @Test
    fun myStoriesListsOwnStories() {
        openSettings()
        app.onNodeWithText("My Stories").performClick()
        // The title is matched as it stands on the screen; Bo's story must not appear among Ana's
        // own.
        waitFor("Стихотворения пользователя")
        waitFor("Ana's story")
        app.onNodeWithText("Bo's story").assertDoesNotExist()
    }

    @Test
    fun myLikesListsLikedStories() {
        openSettings()
        app.onNodeWithText("My Likes").performClick()
        // Likes is the screen's title; Bo's story is listed because Ana liked it in seed, while
        // her own story was liked only by Bo.
        waitFor("Likes")
        waitFor("Bo's story")
        app.onNodeWithText("Ana's story").assertDoesNotExist()
    }

    @Test
    fun newNotificationHighlightsBellAndIsListed() {
        logInAndWait("ana@mail.example")
        // Bo's like in seed makes the bell show its active icon.
        waitFor("NotificationsActive")
        app.onNodeWithContentDescription("NotificationsActive").performClick()
        waitFor("liked your story")
        app.onNodeWithText("bo").assertExists()
    }

    @Test
    fun logOutClearsUser() {
        logInAndWait("ana@mail.example")
        logOut()
        assertEquals(0, app.activity.state.user_id.value)
        // The defaults -1 and ? differ from the expected values, so these checks pass only if
        // logout wrote 0 and an empty email rather than leaving the keys unset.
        assertEquals(0, prefs().getInt("user_id", -1))
        assertEquals("", prefs().getString("user_email", "?"))
        app.onNodeWithContentDescription("Notifications").assertDoesNotExist()
    }

    @Test
    fun deleteAccountNeedsRightPasswordThenLoginFails() {
        openSettings()
        button("My Account").performClick()
        button("Delete account").performClick()
        type("Your account email", "ana@mail.example")
        type("Your password", "wrong")
        button("Delete account").performClick()
        waitForToast("wrong email or password")
        // Text input appends, so the wrong password is cleared before the right one is typed.
        app.onNode(hasText("Your password")).performTextClearance()
        type("Your password", "secret")
        button("Delete account").performClick()
        waitForGone("Your password")
        waitFor("Waterwoods")
        assertEquals(0, app.activity.state.user_id.value)
        assertEquals(0, prefs().getInt("user_id", -1))
        logIn("ana@mail.example")
        // The deleted account can no longer log in, giving a second toast with the same
        // wrong-password message.
        app.waitUntil(5000) { ShadowToast.shownToastCount() == 2 }
        assertEquals("wrong email or password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun settingsShowErrorPagesAsErrors() {
        answerWithErrorPage("update_user_name", "update_user_image", "delete_account")
        openSettings()
        app.onNodeWithText("ana").performClick()
        app.onNode(hasSetTextAction()).performTextInput("anna")
        app.onNodeWithContentDescription("Done").performClick()
        waitForErrorPageToast(1)
        pickPicture(byteArrayOf(1, 2, 3, 4))
        waitForErrorPageToast(2)
        button("My Account").performClick()
        button("Delete account").performClick()
        type("Your account email", "ana@mail.example")
        type("Your password", "secret")
        button("Delete account").performClick()
        waitForErrorPageToast(3)
        // After three failed calls the local name and id stay as they were.
        assertEquals("ana", app.activity.state.user_name.value)
        assertEquals(ana, app.activity.state.user_id.value)
    }
}
