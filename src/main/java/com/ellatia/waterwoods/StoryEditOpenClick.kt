/*
 * Swaps the edit menu for the deletion confirmation by hiding one flag and showing the other.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryEditOpenClick(
    private val isEditVisible: MutableState<Boolean>,
    private val isEditConfirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isEditVisible.value = false
        isEditConfirmVisible.value = true
    }
}
