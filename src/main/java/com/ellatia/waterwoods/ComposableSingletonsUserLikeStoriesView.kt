/*
 * Builds three composable lambdas once, as singletons, for the liked-stories screen: a title text,
 * a back chevron icon, and a call that renders UserLikeStoriesView with a fresh State. Each is
 * created when the object initializes, so every use shares one instance.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsUserLikeStoriesViewKt {
    /**
     * The integer is the key the Compose runtime uses to identify this lambda, and false leaves
     * the body untracked because it captures no values.
     */
    @Suppress("TopLevelPropertyNaming")
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        -1783371644,
        false,
    ) @Composable { Text(text = "Your Liked Stories") } as @Composable () -> Unit

    @Suppress("TopLevelPropertyNaming")
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        1235814981,
        false,
    ) @Composable { Icon(Icons.Outlined.ChevronLeft, "Back to My Stories") } as @Composable () -> Unit

    @Suppress("TopLevelPropertyNaming")
    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(
        588723305,
        false,
    ) @Composable {
        // Renders with a default State, so nothing shown here reacts to input.
        UserLikeStoriesView(
            state = State(),
        )
    } as @Composable () -> Unit
}
