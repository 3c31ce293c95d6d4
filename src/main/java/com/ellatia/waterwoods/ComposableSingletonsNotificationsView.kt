package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsNotificationsView {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(text = "Notifications")
    }

    /**
     * Screen readers announce this back chevron as "Explore View", the same wording as the login
     * screen's first icon.
     */
    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View")
    }
}
