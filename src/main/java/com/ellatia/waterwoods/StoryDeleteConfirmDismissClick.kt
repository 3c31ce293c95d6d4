/*
 * Dismisses the deletion confirmation by clearing its flag, without calling deleteStory.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryDeleteConfirmDismissClick(
    private val isEditConfirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isEditConfirmVisible.value = false
    }
}
