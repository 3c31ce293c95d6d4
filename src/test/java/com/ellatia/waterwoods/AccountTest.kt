/*
 * Drives sign-up, login and their failures through the UI against the stub server, then checks the
 * activity's state, saved preferences and toasts. Accounts made with register exist before the app
 * acts, while sign-up goes through the form.
 */
package com.ellatia.waterwoods

import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AccountTest : AppTest() {
    /**
     * With no user signed in, the menu button leads to the login form, as in logIn, and Sign Up
     * switches it to the sign-up form.
     */
    private fun openSignUp() {
        app.onNodeWithContentDescription("contentDescription").performClick()
        app.onNodeWithText("Sign Up").performClick()
    }

    @Test
    fun signUpKeepsUserInPreferences() {
        openSignUp()
        type("Email", "ana@mail.example")
        type("Password", "secret")
        button("Sign Up").performClick()
        waitFor("Edit")
        val prefs = app.activity.getPreferences(Context.MODE_PRIVATE)
        assertNotEquals(0, prefs.getInt("user_id", 0))
        // The expected name is the email's part before the @, though only the email and password
        // were typed.
        assertEquals("ana", prefs.getString("user_name", ""))
        assertEquals("ana@mail.example", app.activity.state.user_email.value)
    }

    @Test
    fun signUpWithEmptyPasswordSendsNothing() {
        openSignUp()
        type("Email", "ana@mail.example")
        button("Sign Up").performClick()
        app.waitForIdle()
        assertEquals(0, app.activity.state.user_id.value)
        // Asking the stub directly checks that the app sent no registration; the test expects
        // status 1 for that email with an empty password.
        assertEquals(1, post("login", "email" to "ana@mail.example", "password" to "").get("status").asInt)
    }

    @Test
    fun cookiesLinkOpensItsPage() {
        openSignUp()
        app.onNodeWithText("cookies policy").performClick()
        val intent = shadowOf(app.activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://app.example/policy/cookies", intent.dataString)
    }

    @Test
    fun logInShowsBellAndPencil() {
        register("ana@mail.example")
        logIn("ana@mail.example")
        waitFor("Notifications")
        waitFor("Edit")
        assertEquals("ana", app.activity.state.user_name.value)
    }

    @Test
    fun logInAndSignUpShowErrorPageAsError() {
        // Both calls get the HTML error page, so each attempt adds one toast and the count goes
        // from 1 to 2.
        answerWithErrorPage("login", "register")
        logIn("ana@mail.example")
        waitForErrorPageToast(1)
        openSignUp()
        type("Email", "ana@mail.example")
        type("Password", "secret")
        button("Sign Up").performClick()
        waitForErrorPageToast(2)
        assertEquals(0, app.activity.state.user_id.value)
    }

    @Test
    fun logInGoesOnPastAnErrorPage() {
        register("ana@mail.example")
        answerWithErrorPage("get_user_like_comment_ids")
        logIn("ana@mail.example")
        waitForErrorPageToast(1)
        // Only a load that follows login fails here; its busy flag must still be cleared
        // afterwards.
        assertFalse(app.activity.state.getting_user_like_comment_ids.value)
    }

    @Test
    fun wrongPasswordShowsServerError() {
        register("ana@mail.example")
        logIn("ana@mail.example", "wrong")
        waitForToast("wrong email or password")
        assertEquals(0, app.activity.state.user_id.value)
    }
}
