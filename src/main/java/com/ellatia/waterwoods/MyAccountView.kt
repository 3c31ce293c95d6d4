/*
 * Draws an account screen with a back button in the top bar and two full-width tappable rows, each
 * of which only opens a separate confirmation screen instead of acting directly. All navigation
 * goes through state.nav, so if it is null the back button and both rows do nothing. Scaffold's
 * innerPadding is applied to the Column so the rows start below the top bar.
 */
package com.ellatia.waterwoods

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.RestartAlt
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun MyAccountView(state: State) {
    Scaffold(
        topBar = {
            CenterAlignedTopAppBar(
                title = {
                    Text("My Account", color = Color.Black, fontSize = 24.sp)
                },
                navigationIcon = {
                    IconButton(onClick = {
                        state.nav?.popBackStack()
                    }) {
                        // The back icon is a drawable resource, so it is loaded with
                        // painterResource, unlike the rows below, which use imageVector icons.
                        Icon(
                            painter = painterResource(id = R.drawable.left_chevron),
                            contentDescription = "Back"
                        )
                    }
                }
            )

        }
    ) { innerPadding ->

        Column(
            modifier = Modifier.padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ){
            // padding comes before clickable, so the 20 dp border is not part of the tap target;
            // on a 400 dp wide screen the tappable area is 360 dp wide.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .clickable {
                        // This lambda does not log out by itself; it only navigates to the
                        // confirmation route.
                        state.nav?.navigate("LogoutConfirmView")

                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Outlined.RestartAlt,
                    contentDescription = "Logout",
                    tint = Color.Blue
                )
                // No spacer sits between icon and text, so the label starts right at the icon's
                // edge.
                Text("Log out")
            }
            // Each row is followed by its own divider, so one also appears below the last row.
            Divider()
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp)
                    .clickable {
                        // This row follows the same padding-then-clickable order, so it has the
                        // same inset tap area as the logout row.
                        state.nav?.navigate("DeleteAccountConfirmView")

                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Outlined.Delete,
                    contentDescription = "DeleteAccount",
                    tint = Color.Red
                )
                Text("Delete account")
            }
            Divider()
        }
    }

}
