/*
 * Keeps two fixed composable lambdas for a My Account screen, a title label and a left chevron
 * icon, built once and reused.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsMyAccountView {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(text = "My Account")
    }

    /**
     * The chevron's contentDescription is what accessibility services announce for it.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.ChevronLeft,
            contentDescription = "Setting View",
        )
    }
}
