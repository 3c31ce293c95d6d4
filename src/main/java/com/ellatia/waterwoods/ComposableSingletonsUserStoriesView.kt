/*
 * Holds three shared composable lambdas for the my-stories screen: a title text, a chevron icon
 * with an accessibility label, and a rendering of UserStoriesView with a default State. They are
 * built once when the object first initializes and are reused after that.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance

object ComposableSingletonsUserStoriesViewKt {
    @Suppress("TopLevelPropertyNaming")
    internal val lambda_1: @Composable () -> Unit = composableLambdaInstance(
        1936923926,
        false,
    ) @Composable { Text(text = "My Stories") } as @Composable () -> Unit

    @Suppress("TopLevelPropertyNaming")
    internal val lambda_2: @Composable () -> Unit = composableLambdaInstance(
        1164087255,
        false,
    ) @Composable { Icon(Icons.Outlined.ChevronLeft, contentDescription = "Setting View") } as @Composable () -> Unit

    @Suppress("TopLevelPropertyNaming")
    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(
        -1522162885,
        false,
    ) @Composable {
        // A new State is constructed each time this body runs, so no state carries over from one
        // run of this lambda to the next.
        UserStoriesView(
            state = State(),
        )
    } as @Composable () -> Unit
}
