/*
 * Keeps three composable lambdas as single shared fields on one object, so every call site reuses
 * the same instance. They are a title text and two outlined icons.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material.icons.outlined.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsEditUserNameViewKt {
  internal val lambda_1: @Composable () -> Unit = {
    Text("Edit User Name")
  }

  /**
   * A left chevron icon whose content description names the settings view; screen readers announce
   * that description.
   */
  internal val lambda_2: @Composable () -> Unit = {
    Icon(Icons.Outlined.ChevronLeft, contentDescription = "Setting View")
  }

  /**
   * A send icon whose content description says it updates the user name.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Icon(Icons.Outlined.Send, contentDescription = "Update User Name")
  }
}
