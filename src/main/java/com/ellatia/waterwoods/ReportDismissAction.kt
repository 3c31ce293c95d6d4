/*
 * Callback that only sets the shared isReportVisible flag to false.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class ReportDismissAction(
    private val isReportVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isReportVisible.value = false
    }
}
