/*
 * Exercises stories and comments through the UI as Ana against the stub: writing, liking and
 * unliking, commenting, deleting and reporting, plus error pages and ignored like calls. Nodes
 * sharing a content description are told apart by their order on screen, and boStory reads Bo's
 * story from the state list through its id-to-index map, so it gets the current copy.
 */
package com.ellatia.waterwoods

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class StoryTest : AppTest() {
    private var ana = 0
    private var bo = 0
    private var boStory = 0

    // Explore lists Ana's story first, then Bo's.
    override fun seed() {
        ana = register("ana@mail.example")
        bo = register("bo@mail.example")
        boStory = writeStory(bo, "Bo's story")
        writeStory(ana, "Ana's story")
    }

    /**
     * Throws if Bo's story is not in the loaded list, since the map lookup is forced non-null.
     */
    private fun boStory() = app.activity.state.stories[app.activity.state.stories_id_to_index[boStory]!!]

    /**
     * Scrolls first so a node lower in a list is on screen before the click.
     */
    private fun click(description: String, index: Int) =
        app.onAllNodesWithContentDescription(description)[index].performScrollTo().performClick()

    private fun openComments(index: Int) {
        click("Comments", index)
        waitFor("Write a comment")
    }

    /**
     * Sends the comment with the keyboard action, then waits until it is listed and the field is
     * cleared, so the next comment starts from an empty field.
     */
    private fun writeComment(text: String) {
        val field = app.onNode(hasSetTextAction())
        field.performTextInput(text)
        field.performImeAction()
        waitFor(text)
        app.waitUntil(5000) {
            field.fetchSemanticsNode().config[SemanticsProperties.EditableText] == AnnotatedString("")
        }
    }

    private fun comment(userId: Int, storyId: Int, text: String): Int =
        post("write_comment", "user_id" to "$userId", "story_id" to "$storyId", "content" to text)
            .getAsJsonObject("value").get("id").asInt

    @Test
    fun writeStoryShowsOnExploreAndMyStories() {
        logInAndWait("ana@mail.example")
        app.onNodeWithContentDescription("Edit").performClick()
        app.onNode(hasSetTextAction()).performTextInput("A new story")
        app.onNodeWithContentDescription("完成").performClick()
        // Explore asks for more stories as it comes back, and a refresh asked for meanwhile is
        // dropped, so the test lets the write and its refresh finish first.
        val state = app.activity.state
        awaitWithoutIdle { state.stories.any { it.content == "A new story" } }
        waitFor("A new story")
        app.waitUntil(5000) { state.user_stories.any { it.content == "A new story" } }
    }

    @Test
    fun writeStoryAndLikeCommentShowErrorPageAsError() {
        comment(bo, boStory, "Bo's comment")
        answerWithErrorPage("write_story", "like_comment")
        logInAndWait("ana@mail.example")
        app.onNodeWithContentDescription("Edit").performClick()
        app.onNode(hasSetTextAction()).performTextInput("A new story")
        app.onNodeWithContentDescription("完成").performClick()
        waitForErrorPageToast(1)
        // Index 1 is Bo's story, listed after Ana's.
        openComments(1)
        waitFor("Bo's comment")
        // With the sheet open, the two story Like buttons still come first, so index 2 is the
        // comment's.
        click("Like", 2)
        waitForErrorPageToast(2)
        assertEquals(0, app.activity.state.comments[0].like_count)
    }

    @Test
    fun likeThenUnlikeStory() {
        logInAndWait("ana@mail.example")
        // Index 1 likes Bo's story; afterwards it is the only Unlike, hence index 0.
        click("Like", 1)
        waitFor("Unlike")
        assertEquals(1, boStory().like_count)
        click("Unlike", 0)
        waitForGone("Unlike")
        assertEquals(0, boStory().like_count)
    }

    @Test
    fun writeCommentsThenCloseSheetRefreshesCount() {
        logInAndWait("ana@mail.example")
        openComments(1)
        // Sending with an empty field must add nothing, since only the two written comments are
        // expected afterward.
        app.onNode(hasSetTextAction()).performImeAction()
        writeComment("First comment")
        writeComment("Second comment")
        // Comments are listed newest first.
        assertEquals(listOf("Second comment", "First comment"), app.activity.state.comments.map { it.content })
        // The semantics action clicks the close control directly rather than through a touch.
        app.onNodeWithContentDescription("Close sheet").performSemanticsAction(SemanticsActions.OnClick)
        // Closing the sheet refreshes the story, so its comment count reaches 2.
        app.waitUntil(5000) { boStory().comment_count == 2 }
    }

    @Test
    fun likeThenUnlikeComment() {
        comment(bo, boStory, "Bo's comment")
        logInAndWait("ana@mail.example")
        openComments(1)
        waitFor("Bo's comment")
        click("Like", 2)
        // The like is confirmed by the state's liked-comment ids rather than by a label.
        app.waitUntil(5000) { app.activity.state.user_like_comment_ids.isNotEmpty() }
        assertEquals(1, app.activity.state.comments[0].like_count)
        click("Unlike", 0)
        app.waitUntil(5000) { app.activity.state.user_like_comment_ids.isEmpty() }
        assertEquals(0, app.activity.state.comments[0].like_count)
    }

    @Test
    fun deleteOwnComment() {
        comment(ana, boStory, "Ana's comment")
        logInAndWait("ana@mail.example")
        openComments(1)
        waitFor("Ana's comment")
        app.onNodeWithContentDescription("More Options").performClick()
        // The menu item and the dialog's confirm button both read DELETE; the second click
        // confirms.
        app.onNodeWithText("DELETE").performClick()
        waitFor("Are you sure you want to delete this comment?")
        app.onNodeWithText("DELETE").performClick()
        waitForGone("Ana's comment")
    }

    @Test
    fun reportOthersCommentHidesIt() {
        comment(bo, boStory, "Bo's comment")
        logInAndWait("ana@mail.example")
        openComments(1)
        waitFor("Bo's comment")
        app.onNodeWithContentDescription("More Options").performClick()
        app.onNodeWithText("REPORT").performClick()
        waitFor("Are you sure you want to report this comment?")
        app.onNodeWithText("REPORT").performClick()
        waitForGone("Bo's comment")
    }

    @Test
    fun deleteOwnStory() {
        logInAndWait("ana@mail.example")
        // Index 0 is Ana's own story, which offers Delete Story.
        click("Options", 0)
        app.onNodeWithText("Delete Story").performClick()
        waitFor("Are you sure you want to delete this story?")
        app.onNodeWithText("Delete").performClick()
        waitForGone("Ana's story")
        app.onNodeWithText("Bo's story").assertExists()
    }

    @Test
    fun reportOthersStoryHidesItFromOthersOnly() {
        logInAndWait("ana@mail.example")
        click("Options", 1)
        app.onNodeWithText("Report Story").performClick()
        waitFor("Are you sure you want to report this story?")
        app.onNodeWithText("Report").performClick()
        // Reporting hides the story from Ana, but Bo as its author still sees it after logging in.
        waitForGone("Bo's story")
        logOut()
        logInAndWait("bo@mail.example")
        waitFor("Bo's story")
    }

    @Test
    fun likeSendsNothingForOtherCountsOrSignedOut() {
        logInAndWait("ana@mail.example")
        val state = app.activity.state
        val story = boStory()
        // Counts other than 1 and a signed-out user must send nothing; only the last call, with
        // ana signed in and count 1, should reach the stub.
        likeStory(state, story, 2)
        likeStory(state, story, 0)
        state.user_id.value = 0
        likeStory(state, story, 1)
        state.user_id.value = ana
        likeStory(state, story, 1)
        app.waitUntil(5000) { state.user_like_story_ids.isNotEmpty() }
        // No toast is expected from any of these calls.
        assertNull(ShadowToast.getTextOfLatestToast())
        val stories = post("get_stories", "skip" to "0", "limit" to "10").getAsJsonArray("value")
        // Asking the stub directly shows a like count of exactly 1, so the ignored calls sent no
        // like.
        assertEquals(1, stories.first { it.asJsonObject.get("id").asInt == boStory }.asJsonObject.get("like_count").asInt)
    }
}
