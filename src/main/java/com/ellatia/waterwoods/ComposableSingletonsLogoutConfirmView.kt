/*
 * Keeps three fixed composable lambdas for a logout confirmation screen: a Log out label, a back
 * chevron icon, and one that draws LogoutConfirmView itself.
 */
package com.ellatia.waterwoods

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:property-naming")
internal object ComposableSingletonsLogoutConfirmView {
    internal val `lambda-1`: @Composable () -> Unit = {
        Text(text = "Log out")
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Back")
    }

    /**
     * Each run creates a new State() with no arguments, so nothing is carried over from an earlier
     * run.
     */
    internal val `lambda-3`: @Composable () -> Unit = {
        LogoutConfirmView(State())
    }
}
