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
                    content = `ComposableSingletons$MainHeaderKt`.`lambda$2049011197`
                )
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    DropdownMenuItem(
                        text = `ComposableSingletons$MainHeaderKt`.`lambda$_91470284`,
                        onClick = {
                            menuExpanded = false
                            onThemeToggle()
                        },
                        leadingIcon = `ComposableSingletons$MainHeaderKt`.`lambda$2105056081`
                    )
                    DropdownMenuItem(
                        text = `ComposableSingletons$MainHeaderKt`.`lambda$970444829`,
                        onClick = {
                            menuExpanded = false
                            onLogout()
                        },
                        leadingIcon = `ComposableSingletons$MainHeaderKt`.`lambda$_1291628038`
                    )
                }
            }
        }
    )
}
