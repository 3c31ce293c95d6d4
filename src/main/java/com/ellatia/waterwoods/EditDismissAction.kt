/*
 * Callback that only sets the shared isEditVisible flag to false.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class EditDismissAction(
    private val isEditVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isEditVisible.value = false
    }
}
