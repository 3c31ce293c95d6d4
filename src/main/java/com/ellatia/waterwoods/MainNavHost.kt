/*
 * Builds the navigation graph, mapping each route string to a screen composable that receives the
 * same State, with ExploreView as the start screen.
 */
package com.ellatia.waterwoods

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

@Composable
fun MainNavHost(state: State) {

    // Stored in state so screens can navigate by these route strings. The remembered controller is
    // reassigned on each recomposition, before NavHost reads it with !!.
    state.nav = rememberNavController()

    NavHost(navController = state.nav!!, startDestination = "ExploreView") {
        composable("ExploreView") { ExploreView(state) }
        composable("LoginSignupView") { LoginSignupView(state) }
        composable("SettingView") { SettingView(state) }
        composable("EditUserNameView") { EditUserNameView(state) }
        composable("UserStoriesView") { UserStoriesView(state) }
        composable("UserLikeStoriesView") { UserLikeStoriesView(state) }
        composable("MyAccountView") { MyAccountView(state) }
        composable("NotificationsView") { NotificationsView(state) }
        composable("WriteStoryView") { WriteStoryView(state) }
        composable("LogoutConfirmView") { LogoutConfirmView(state) }
        composable("DeleteAccountConfirmView") { DeleteAccountConfirmView(state) }
    }
}
