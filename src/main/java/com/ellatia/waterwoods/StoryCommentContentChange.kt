/*
 * Writes each edited text field value into the shared comment draft state.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

internal class StoryCommentContentChange(
    private val writeCommentContent: MutableState<TextFieldValue>,
) : (TextFieldValue) -> Unit {
    override fun invoke(value: TextFieldValue) {
        // Stores the whole value, including its selection.
        writeCommentContent.value = value
    }
}
