/*
 * Callback that passes its state and comment to reportComment, then clears isReportConfirmVisible.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class ReportConfirmAction(
    private val state: State,
    private val comment: Comment,
    private val isReportConfirmVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        reportComment(state, comment)
        // Runs only after reportComment returns, so the flag stays true if that call throws.
        isReportConfirmVisible.value = false
    }
}
