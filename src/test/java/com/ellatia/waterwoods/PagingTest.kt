/*
 * Seeds 21 stories by bo and 21 comments on the last of them, then runs the same fresh and
 * follow-on loads for stories, bo's own stories and comments while newer items arrive, and
 * compares each id-to-index map with the list's positions.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState
import org.junit.Assert.assertEquals
import org.junit.Test

/** Each list's map from id to index must point at the item's place after refreshes and pages. */
class PagingTest : AppTest() {
    private var bo = 0
    private var boStory = 0

    override fun seed() {
        bo = register("bo@mail.example")
        repeat(21) { boStory = writeStory(bo, "Story $it") }
        repeat(21) { comment() }
    }

    private fun comment() =
        post("write_comment", "user_id" to "$bo", "story_id" to "$boStory", "content" to "Comment")

    /** Loads two pages, refreshes from scratch, then loads a page after each of three newer items. */
    private fun <T> pageThenCheck(busy: MutableState<Boolean>, list: List<T>, index: Map<Int, Int>,
                                  id: (T) -> Int, addNewer: () -> Unit, fetch: (Boolean) -> Unit) {
        fun load(fromScratch: Boolean) {
            // Waiting before the fetch keeps it from starting while a previous load is still busy.
            app.waitUntil(5000) { !busy.value }
            fetch(fromScratch)
            app.waitUntil(5000) { !busy.value }
        }
        load(true)
        load(false)
        addNewer()
        load(true)
        repeat(3) { addNewer(); load(false) }
        // The expected map is rebuilt from the list's final order, so any index left pointing at
        // an old position after a refresh or page shows up as a mismatch.
        assertEquals(list.withIndex().associate { id(it.value) to it.index }, index.toMap())
    }

    @Test
    fun storiesKeepTheirIndices() {
        val state = app.activity.state
        pageThenCheck(state.getting_stories, state.stories, state.stories_id_to_index, { it.id },
            { writeStory(bo, "Newer") }) { state.getStories(it) }
    }

    @Test
    fun userStoriesKeepTheirIndices() {
        val state = app.activity.state
        // Setting user_id directly makes getUserStories load bo's stories without logging in
        // through the UI.
        state.user_id.value = bo
        pageThenCheck(state.getting_user_stories, state.user_stories, state.user_stories_id_to_index, { it.id },
            { writeStory(bo, "Newer") }) { state.getUserStories(it) }
    }

    @Test
    fun commentsKeepTheirIndices() {
        val state = app.activity.state
        pageThenCheck(state.getting_comments, state.comments, state.comments_id_to_index, { it.id },
            { comment() }) { state.getComments(boStory, it) }
    }
}
