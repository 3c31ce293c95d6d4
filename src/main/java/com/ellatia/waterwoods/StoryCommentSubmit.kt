/*
 * Handles the comment field's keyboard action by passing the state, the story, the writing flag
 * and the draft to writeComment.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class StoryCommentSubmit(
    private val state: State,
    private val story: Story,
    private val writingComment: MutableState<Boolean>,
    private val writeCommentContent: MutableState<TextFieldValue>,
) : (KeyboardActionScope) -> Unit {
    /**
     * The keyboard scope is not read, so the action does not depend on which key triggered it.
     */
    override fun invoke(scope: KeyboardActionScope) {
        writeComment(state, story, writingComment, writeCommentContent)
    }
}
