/*
 * Defines four shared composable lambdas for the new-story screen: a title, a back chevron, a send
 * icon for posting, and a prompt text. Each wraps a fixed Text or Icon and captures no values, so
 * the one instance built at object initialization serves every use.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsWriteStoryViewKt {
    @Suppress("TopLevelPropertyNaming")
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        1194879656,
        false,
    ) @Composable { Text(text = "New Story") } as @Composable () -> Unit

    @Suppress("TopLevelPropertyNaming")
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        1547147689,
        false,
    ) @Composable { Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View") } as @Composable () -> Unit

    /**
     * Each key passed to composableLambdaInstance in this object is different, so the runtime can
     * tell the four lambdas apart.
     */
    @Suppress("TopLevelPropertyNaming")
    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(
        -472008518,
        false,
    ) @Composable { Icon(Icons.Outlined.Send, contentDescription = "Post New Story") } as @Composable () -> Unit

    @Suppress("TopLevelPropertyNaming")
    internal val lambda_4: @Composable () -> Unit = composableLambdaInstance(
        -55240643,
        false,
    ) @Composable { Text(text = "What you like to talk about today?") } as @Composable () -> Unit
}
