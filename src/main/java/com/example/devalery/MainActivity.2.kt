package com.example.devalery

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteDefaults
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteScaffold
import androidx.compose.material3.adaptive.navigationsuite.NavigationSuiteType
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.ui.theme.DeValeryTheme
import com.example.devalery.ui.theme.burgundyDark
import com.example.devalery.ui.theme.roseSurface

@Composable
fun DeValeryApp(
    userName: String = "Usuario",
    onThemeToggle: () -> Unit = {},
    onLogout: () -> Unit = {}
) {
    // Survives rotation and process recreation; the app starts on the cards tab.
    var currentDestination by rememberSaveable { mutableStateOf(AppDestinations.TARJETAS) }
    // Held with remember, not rememberSaveable, so the chosen contact is lost when the activity is
    // recreated while currentDestination survives; the transfer tab then opens as a card transfer.
    var selectedContact by remember { mutableStateOf<ContactResponse?>(null) }

    // Computed in the composable scope, shared by every navigation item
    val itemColors = NavigationSuiteDefaults.itemColors(
        navigationBarItemColors = NavigationBarItemDefaults.colors(
            selectedIconColor = burgundyDark,
            selectedTextColor = burgundyDark,
            indicatorColor = roseSurface
        )
    )

    // The layout is fixed to a bottom bar, whatever the window size.
    NavigationSuiteScaffold(
        navigationSuiteItems = {
            AppDestinations.entries.forEach { destination ->
                item(
                    selected = destination == currentDestination,
                    onClick = { currentDestination = destination },
                    icon = {
                        Icon(
                            painter = painterResource(destination.icon),
                            contentDescription = destination.label
                        )
                    },
                    label = { Text(destination.label) },
                    colors = itemColors
                )
            }
        },
        layoutType = NavigationSuiteType.NavigationBar,
        navigationSuiteColors = NavigationSuiteDefaults.colors(
            navigationBarContainerColor = MaterialTheme.colorScheme.surface,
            navigationBarContentColor = MaterialTheme.colorScheme.onSurfaceVariant
        ),
        containerColor = MaterialTheme.colorScheme.background
    ) {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                MainHeader(
                    title = currentDestination.headerTitle,
                    userName = userName,
                    onThemeToggle = onThemeToggle,
                    onLogout = onLogout
                )
            }
        ) { innerPadding ->
            Box(
                modifier = Modifier.padding(innerPadding),
                contentAlignment = Alignment.TopStart,
            ) {
                // Each destination needs its own branch here.
                when (currentDestination) {
                    AppDestinations.TARJETAS -> CardsScreen()
                    // The contact is stored before switching tabs so the transfer branch sees it
                    // on the same recomposition.
                    AppDestinations.CONTACTOS -> ContactsScreen(
                        onContactSelected = { contact ->
                            selectedContact = contact
                            currentDestination = AppDestinations.TRANSFERIR
                        }
                    )
                    AppDestinations.OPERACIONES -> TransactionsScreen()
                    AppDestinations.TRANSFERIR -> {
                        // A contact picked from the contacts tab makes this a contact transfer;
                        // opening the tab from the bar with no contact gives a card transfer.
                        val type = if (selectedContact != null) TransferType.CONTACT else TransferType.CARD
                        // Clearing the contact on completion means the next visit to this tab
                        // starts as a card transfer again.
                        TransferScreen(type = type, contact = selectedContact, onDone = { selectedContact = null })
                    }
                }
            }
        }
    }
}

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    DeValeryTheme {
        // Uses the default name and no-op callbacks, so the header's theme and logout actions do
        // nothing here.
        DeValeryApp()
    }
}
