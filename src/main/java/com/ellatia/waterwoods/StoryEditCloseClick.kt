/*
 * Hides the story edit menu by clearing its visibility flag.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryEditCloseClick(
    private val isEditVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isEditVisible.value = false
    }
}
