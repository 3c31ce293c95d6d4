/*
 * Callback that moves from one flag to another: it clears isReportVisible first, then sets
 * isReportConfirmVisible to true.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class ReportShowConfirmAction(
    private val isReportVisible: MutableState<Boolean>,
    private val isReportConfirmVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isReportVisible.value = false
        isReportConfirmVisible.value = true
    }
}
