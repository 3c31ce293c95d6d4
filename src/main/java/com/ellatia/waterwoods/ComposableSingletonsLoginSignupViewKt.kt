/*
 * Gathers text and icon lambdas for the login and sign-up screens as single shared fields.
 * lambda_2 and lambda_6 take a RowScope receiver, so they fit only slots whose content runs inside
 * a Row, such as Material 3 button content. The others take no receiver.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsLoginSignupViewKt {
  internal val lambda_1: @Composable () -> Unit = {
    Text("Login")
  }

  internal val lambda_2: @Composable RowScope.() -> Unit = {
    Text("Sign Up")
  }

  /**
   * A back chevron whose content description names the Explore view.
   */
  internal val lambda_3: @Composable () -> Unit = {
    Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View")
  }

  internal val lambda_4: @Composable () -> Unit = {
    Text("Email")
  }

  internal val lambda_5: @Composable () -> Unit = {
    Text("Password")
  }

  internal val lambda_6: @Composable RowScope.() -> Unit = {
    Text("Login")
  }

  internal val lambda_7: @Composable () -> Unit = {
    Text("Sign Up")
  }

  /**
   * Shows the same "Password" label as lambda_5, but as a separate instance.
   */
  internal val lambda_10: @Composable () -> Unit = {
    Text("Password")
  }
}
