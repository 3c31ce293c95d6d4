/*
 * Callback that only sets the shared isEditConfirmVisible flag to false.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class DeleteDismissAction(
    private val isEditConfirmVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isEditConfirmVisible.value = false
    }
}
