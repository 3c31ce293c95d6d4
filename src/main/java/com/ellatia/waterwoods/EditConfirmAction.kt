/*
 * Callback that moves from one flag to another: it clears isEditVisible first, then sets
 * isEditConfirmVisible to true.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class EditConfirmAction(
    private val isEditVisible: MutableState<Boolean>,
    private val isEditConfirmVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isEditVisible.value = false
        isEditConfirmVisible.value = true
    }
}
