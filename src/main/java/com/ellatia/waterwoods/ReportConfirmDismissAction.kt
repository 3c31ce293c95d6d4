/*
 * Callback that clears isReportConfirmVisible without calling reportComment.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class ReportConfirmDismissAction(
    private val isReportConfirmVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isReportConfirmVisible.value = false
    }
}
