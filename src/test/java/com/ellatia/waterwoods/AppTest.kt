package com.ellatia.waterwoods

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.ellatia.waterwoods.stub.StoryServer
import com.google.gson.Gson
import com.google.gson.JsonObject
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowToast

/** Starts a fresh stub story server, points the app at it, then launches MainActivity. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    lateinit var server: StoryServer
    val app = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            server = StoryServer.start()
            System.setProperty("waterwoods.url_prefix", server.url)
            seed()
        }
        override fun after() = server.stop()
    }).around(app).around(object : ExternalResource() {
        // A state write from a network thread after the test ends would reach Compose's snapshot
        // manager while Robolectric resets the main looper, and stall the tests after it.
        override fun after() = awaitCallsDone()
    })

    /** Waits until none of the app's network calls is running or calling back. */
    fun awaitCallsDone() {
        val end = System.currentTimeMillis() + 10000
        var quiet = 0
        while (quiet < 3 && System.currentTimeMillis() < end) {
            app.waitForIdle()
            val calling = Thread.getAllStackTraces().keys.any { it.name.startsWith("OkHttp http") }
            quiet = if (calling) 0 else quiet + 1
            Thread.sleep(20)
        }
        app.waitForIdle()
    }

    /** Fills the stub before the app starts. */
    open fun seed() {}

    /** Posts a form to the stub as the app does and returns its answer. */
    fun post(path: String, vararg fields: Pair<String, String>): JsonObject {
        val form = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { form.addFormDataPart(it.first, it.second) }
        val request = Request.Builder().url("${server.url}/v3/$path").post(form.build()).build()
        OkHttpClient().newCall(request).execute().use {
            return Gson().fromJson(it.body!!.string(), JsonObject::class.java)
        }
    }

    fun register(email: String, password: String = "secret"): Int =
        post("register", "email" to email, "password" to State().encryptPassword(password))
            .getAsJsonObject("value").get("id").asInt

    fun writeStory(userId: Int, content: String): Int =
        post("write_story", "user_id" to "$userId", "content" to content)
            .getAsJsonObject("value").get("id").asInt

    fun waitFor(text: String) = app.waitUntil(5000) {
        app.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isNotEmpty()
    }

    fun waitForGone(text: String) = app.waitUntil(5000) {
        app.onAllNodes(hasText(text) or hasContentDescription(text)).fetchSemanticsNodes().isEmpty()
    }

    /** Waits on the app's network threads alone, with the main looper held still. */
    fun awaitWithoutIdle(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 5 s" }
            Thread.sleep(20)
        }
    }

    fun waitForToast(text: String) = app.waitUntil(5000) { ShadowToast.getTextOfLatestToast() == text }

    /** Has the stub answer these paths as a gateway does when the server behind it is down. */
    fun answerWithErrorPage(vararg paths: String) = paths.forEach { path ->
        server.http.createContext("/v3/$path") { exchange ->
            val page = "<html><body><h1>502 Bad Gateway</h1></body></html>".toByteArray()
            exchange.sendResponseHeaders(502, page.size.toLong())
            exchange.responseBody.use { it.write(page) }
        }
    }

    /** Lets the app's calls finish, then checks that its nth toast tells of the error page. */
    fun waitForErrorPageToast(n: Int) {
        awaitCallsDone()
        assertEquals(n, ShadowToast.shownToastCount())
        assertEquals("Unexpected reply from the server (HTTP 502)", ShadowToast.getTextOfLatestToast())
    }

    fun button(text: String) = app.onNode(hasText(text) and hasClickAction())

    fun type(label: String, text: String) = app.onNodeWithText(label).performTextInput(text)

    /** Logs in through Explore's menu and the login form. */
    fun logIn(email: String, password: String = "secret") {
        app.onNodeWithContentDescription("contentDescription").performClick()
        submitLogin(email, password)
    }

    /** Fills and sends the login form that is on screen. */
    fun submitLogin(email: String, password: String) {
        type("Email", email)
        type("Password", password)
        button("Login").performClick()
    }

    fun logInAndWait(email: String) {
        logIn(email)
        waitFor("Edit")
    }

    /** Logs out through Settings, My Account and the confirmation. */
    fun logOut() {
        app.onNodeWithContentDescription("contentDescription").performClick()
        button("My Account").performClick()
        button("Log out").performClick()
        button("Logout").performClick()
        waitForGone("Edit")
    }
}
