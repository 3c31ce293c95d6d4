/*
 * Dismisses the report confirmation by clearing its flag, without calling reportStory.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryReportConfirmDismissClick(
    private val isReportConfirmVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isReportConfirmVisible.value = false
    }
}
