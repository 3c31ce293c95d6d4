/*
 * Holds fixed pieces of login and signup screen content as composable lambdas on one internal
 * object, so each lambda is created once and the same instance can be handed to any slot that asks
 * for it. None reads state or takes arguments; each draws only a left chevron icon or a text
 * label. Some are identical, such as lambda-2 and lambda-8.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsLoginSignupView {
    /**
     * contentDescription is the text accessibility services announce for this icon.
     */
    internal val `lambda-1`: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View")
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Text(text = "Email")
    }

    internal val `lambda-3`: @Composable () -> Unit = {
        Text(text = "Password")
    }

    internal val `lambda-4`: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Back")
    }

    /**
     * The RowScope receiver makes it fit row-based slots such as Material 3 button content; the
     * body ignores the receiver.
     */
    internal val `lambda-5`: @Composable RowScope.() -> Unit = {
        Text(text = "Go back")
    }

    internal val `lambda-6`: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View")
    }

    internal val `lambda-7`: @Composable () -> Unit = {
        Icon(Icons.Outlined.ChevronLeft, contentDescription = "Explore View")
    }

    internal val `lambda-8`: @Composable () -> Unit = {
        Text(text = "Email")
    }

    internal val `lambda-9`: @Composable () -> Unit = {
        Text(text = "Password")
    }

    /**
     * Same RowScope shape as lambda-5, so it can fill a button-style slot.
     */
    internal val `lambda-10`: @Composable RowScope.() -> Unit = {
        Text(text = "Continue")
    }
}
