/*
 * Holds a composable lambda that draws the outlined more-horizontal icon, described as More, kept
 * in a singleton object so callers share one instance instead of building a new one.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsStoryView {
    /**
     * Stored in the object so every composition reuses one lambda.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(
            Icons.Outlined.MoreHoriz,
            contentDescription = "More"
        )
    }
}
