/*
 * Swaps the report menu for its confirmation by hiding one flag and showing the other, which leads
 * to StoryReportConfirmClick or its dismiss handler.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryReportOpenClick(
    private val isReportVisible: MutableState<Boolean>,
    private val isReportConfirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isReportVisible.value = false
        isReportConfirmVisible.value = true
    }
}
