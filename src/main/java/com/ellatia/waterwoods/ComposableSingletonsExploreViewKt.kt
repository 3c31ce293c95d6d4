/*
 * Stores four reusable composable lambdas in one object: the Explore title text, the Settings and
 * New Post icons, and one that composes ExploreView.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddBox
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsExploreViewKt {
  internal val lambda_1: @Composable () -> Unit = {
    Text("Explore")
  }

  internal val lambda_2: @Composable () -> Unit = {
    Icon(Icons.Outlined.Settings, contentDescription = "Settings")
  }

  internal val lambda_3: @Composable () -> Unit = {
    Icon(Icons.Outlined.AddBox, contentDescription = "New Post")
  }

  /**
   * Calls State() again each time this lambda runs and passes the new object to ExploreView, so
   * ExploreView gets no state shared with other callers.
   */
  internal val lambda_4: @Composable () -> Unit = {
    ExploreView(State())
  }
}
