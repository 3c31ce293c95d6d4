/*
 * Seeds one plain, one deleted and one reported story, then checks that Explore, with nobody
 * signed in, shows only the plain one with its author's name.
 */
package com.ellatia.waterwoods

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class ExploreTest : AppTest() {
    override fun seed() {
        val ana = register("ana@mail.example")
        val bo = register("bo@mail.example")
        writeStory(ana, "A story for everyone")
        val deleted = writeStory(ana, "A deleted story")
        post("delete_user_story", "user_id" to "$ana", "story_id" to "$deleted")
        // Ana reports Bo's story; no one is signed in during the test, so its author never views
        // it here.
        val reported = writeStory(bo, "A reported story")
        post("report_story", "user_id" to "$ana", "story_id" to "$reported", "content" to "report")
    }

    @Test
    fun startShowsStoriesButNotDeletedOrReported() {
        app.onNodeWithText("Waterwoods").assertExists()
        waitFor("A story for everyone")
        app.onNodeWithText("ana").assertExists()
        app.onNodeWithText("A deleted story").assertDoesNotExist()
        app.onNodeWithText("A reported story").assertDoesNotExist()
    }
}
