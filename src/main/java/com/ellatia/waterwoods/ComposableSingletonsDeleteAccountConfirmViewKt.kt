/*
 * Holds five composable lambdas as single shared instances. The first four draw nothing, and the
 * fifth shows the text "Delete Account".
 */
package com.ellatia.waterwoods

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsDeleteAccountConfirmViewKt {
  /**
   * The body is empty, so composing this lambda emits no UI.
   */
  internal val lambda_1: @Composable () -> Unit = {}

  internal val lambda_2: @Composable () -> Unit = {}

  internal val lambda_3: @Composable () -> Unit = {}

  internal val lambda_4: @Composable () -> Unit = {}

  internal val lambda_5: @Composable () -> Unit = {
    Text("Delete Account")
  }
}
