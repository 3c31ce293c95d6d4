/*
 * Hides the report menu by clearing its visibility flag.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.MutableState

internal class StoryReportCloseClick(
    private val isReportVisible: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isReportVisible.value = false
    }
}
