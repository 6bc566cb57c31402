/*
 * The overflow menu's open state lives here in menuExpanded, while both actions are the caller's
 * callbacks. So this composable never changes the theme or the session itself; it only reports
 * which item was picked. The menu opens from the icon button and closes on an outside tap or after
 * any item.
 */
package com.example.devalery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * The tab's title with the user's name under it, and a menu to switch the theme or sign out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MainHeader(
    title: String,
    userName: String,
    onThemeToggle: () -> Unit,
    onLogout: () -> Unit
) {
    // Plain remember, so the menu comes back closed after a configuration change.
    var menuExpanded by remember { mutableStateOf(false) }

    TopAppBar(
        title = {
            Column {
                Text(title, fontWeight = FontWeight.Bold)
                Text(userName, fontSize = 14.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
        },
        actions = {
            Box {
                IconButton(
                    onClick = { menuExpanded = true },
                    content = ComposableSingletonsMainHeader.moreOptionsIcon
                )
                // Tapping outside sets menuExpanded false through onDismissRequest, which keeps
                // the state in step with what is on screen.
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    // Each item closes the menu before calling back, so the menu is never left
                    // open over whatever the callback shows next, such as a new theme or the login
                    // screen.
                    DropdownMenuItem(
                        text = ComposableSingletonsMainHeader.changeThemeLabel,
                        onClick = {
                            menuExpanded = false
                            onThemeToggle()
                        },
                        leadingIcon = ComposableSingletonsMainHeader.changeThemeIcon
                    )
                    DropdownMenuItem(
                        text = ComposableSingletonsMainHeader.logoutLabel,
                        onClick = {
                            menuExpanded = false
                            onLogout()
                        },
                        leadingIcon = ComposableSingletonsMainHeader.logoutIcon
                    )
                }
            }
        }
    )
}
