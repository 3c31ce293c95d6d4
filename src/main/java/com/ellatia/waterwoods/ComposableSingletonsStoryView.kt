package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.MoreHoriz
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsStoryView {
    /**
     * Stored in the object so every composition reuses one lambda; the helper below returns the
     * block unchanged.
     */
    internal val `lambda-1`: @Composable () -> Unit = ComposableSingletonLambda(
        block = {
            Icon(
                Icons.Outlined.MoreHoriz,
                contentDescription = "More"
            )
        },
    )
}

// Hands back the given composable block so it can be stored as a shared lambda.
@Suppress("ktlint:standard:function-naming")
internal fun ComposableSingletonLambda(
    block: @Composable () -> Unit,
): @Composable () -> Unit = block
