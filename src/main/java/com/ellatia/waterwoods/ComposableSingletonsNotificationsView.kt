/*
 * Supplies a Notifications title label and a left chevron icon as composable lambdas that are
 * built once and reused.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsNotificationsView {
    internal val title: @Composable () -> Unit = {
        Text(text = "Notifications")
    }

    /**
     * contentDescription gives screen readers the text announced for this chevron.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View")
    }
}
