/*
 * Supplies a Setting title label and a left chevron back icon as composable lambdas that are
 * created once and reused.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSettingView {
    internal val title: @Composable () -> Unit = {
        Text(text = "Setting")
    }

    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Back")
    }
}
