/*
 * Confirms a report by calling reportStory for this story, then hides the report confirmation.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryReportConfirmClick(
    private val state: State,
    private val story: Story,
    private val isReportConfirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        reportStory(state, story)
        isReportConfirmVisible.value = false
    }
}
