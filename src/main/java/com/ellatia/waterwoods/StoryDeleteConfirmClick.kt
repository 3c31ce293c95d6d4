/*
 * Confirms deletion by calling deleteStory for this story, then hides the confirmation that
 * StoryEditOpenClick shows.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryDeleteConfirmClick(
    private val state: State,
    private val story: Story,
    private val isEditConfirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        deleteStory(state, story)
        // StoryDeleteConfirmDismissClick clears this same flag.
        isEditConfirmVisible.value = false
    }
}
