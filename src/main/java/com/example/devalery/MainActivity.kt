/*
 * Starts the app by giving RetrofitClient a logout callback, then composes either the login screen
 * or the main navigation shell, depending on the session manager's observed login flag. The
 * dark-theme flag is kept in saveable state and written back to the session manager on each
 * toggle, so it survives both configuration changes and restarts. On Android 13 and later, each
 * switch to logged-in asks for notification permission if it is not yet granted. Inside the shell,
 * a bottom bar switches among the AppDestinations screens, and picking a contact carries that
 * contact into the transfer screen.
 */
package com.example.devalery

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.core.content.ContextCompat
import com.example.devalery.data.SessionManager
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.data.model.LoginResponse
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.ui.theme.DeValeryTheme
import com.example.devalery.ui.theme.burgundyDark
import com.example.devalery.ui.theme.roseSurface

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // One session manager instance backs the theme flag, the login flag, the stored token and
        // name, and the logout callbacks below.
        val sessionManager = SessionManager.getInstance(this)
        // Runs before setContent, so RetrofitClient already holds the logout callback when the
        // first screen is composed.
        RetrofitClient.init { sessionManager.logout() }
        setContent {
            // The session manager is read only on first composition; after that the saved state is
            // the source of truth and survives rotation.
            val isDarkSaved = rememberSaveable { mutableStateOf(sessionManager.isDarkTheme()) }
            DeValeryTheme(darkTheme = isDarkSaved.value) {
                // StateFlow-u müşahidə etmək - avtomatik yenilənir
                val isLoggedIn by sessionManager.isLoggedIn.collectAsState()
                val context = LocalContext.current

                // The launcher is registered on every composition, whatever the login state,
                // because Compose launchers must be created unconditionally; the result is
                // ignored.
                val requestPermissionLauncher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.RequestPermission(),
                    onResult = { /* İstifadəçi qarşılıq verdi */ }
                )
                // Keyed on isLoggedIn, so it runs again on every change of the flag but acts only
                // when the user is logged in on API 33 or later and the permission is still
                // missing.
                LaunchedEffect(isLoggedIn) {
                    if (isLoggedIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val perm = Manifest.permission.POST_NOTIFICATIONS
                        if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissionLauncher.launch(perm)
                        }
                    }
                }
                // key discards all state under it when the login flag flips, including
                // DeValeryApp's saveable destination, so each new login starts again on TARJETAS
                // with no selected contact.
                key(isLoggedIn) {
                    if (isLoggedIn) {
                        // A missing stored name becomes an empty string rather than the
                        // DeValeryApp default.
                        val userName = sessionManager.getUserName() ?: ""
                        // Remembered so the lambda keeps its identity across recompositions; it
                        // flips the flag first, then persists the new value.
                        val onToggleTheme = remember(isDarkSaved, sessionManager) {
                            {
                                isDarkSaved.value = !isDarkSaved.value
                                sessionManager.saveDarkTheme(isDarkSaved.value)
                            }
                        }
                        val onLogout = remember(sessionManager) { { sessionManager.logout() } }

                        DeValeryApp(
                            userName = userName,
                            onThemeToggle = onToggleTheme,
                            onLogout = onLogout
                        )
                    } else {
                        // The callback stores the token before the name; it reports nothing back
                        // to LoginScreen.
                        LoginScreen(
                            onLoginSaved = remember(sessionManager) { { loginResponse: LoginResponse ->
                                sessionManager.saveAuthToken(loginResponse.token)
                                sessionManager.saveUserName(loginResponse.fullName)
                                // StateFlow dəyişir, UI avtomatik yenilənir
                            } }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Every parameter has a default, so the preview can call it with no session at all.
 */
@Composable
fun DeValeryApp(
    userName: String = "Usuario",
    onThemeToggle: () -> Unit = {},
    onLogout: () -> Unit = {}
) {
    // Saveable, so the selected tab survives rotation; it starts on TARJETAS.
    var currentDestination by rememberSaveable { mutableStateOf(AppDestinations.TARJETAS) }
    // Plain remember, so a chosen contact is lost on configuration change, unlike the tab.
    var selectedContact by remember { mutableStateOf<ContactResponse?>(null) }

    // Computed in the composable scope, shared by every navigation item
    val itemColors = NavigationSuiteDefaults.itemColors(
        navigationBarItemColors = NavigationBarItemDefaults.colors(
            selectedIconColor = burgundyDark,
            selectedTextColor = burgundyDark,
            indicatorColor = roseSurface
        )
    )

    // The layout is forced to a bottom NavigationBar on every window size, and the items follow
    // AppDestinations.entries order.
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
        // The inner Scaffold supplies the header, whose title follows the current destination.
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
                when (currentDestination) {
                    AppDestinations.TARJETAS -> CardsScreen()
                    // Picking a contact records it and jumps straight to the transfer tab in one
                    // step.
                    AppDestinations.CONTACTOS -> ContactsScreen(
                        onContactSelected = { contact ->
                            selectedContact = contact
                            currentDestination = AppDestinations.TRANSFERIR
                        }
                    )
                    AppDestinations.OPERACIONES -> TransactionsScreen()
                    AppDestinations.TRANSFERIR -> {
                        // With a contact chosen, the screen opens as CONTACT with that contact;
                        // opening the tab directly gives CARD and null. Leaving the tab without
                        // completing keeps the contact, so returning reopens in CONTACT mode.
                        val type = if (selectedContact != null) TransferType.CONTACT else TransferType.CARD
                        // When a transfer completes the contact is cleared, so later visits start
                        // in CARD mode.
                        TransferScreen(initialType = type, initialContact = selectedContact, onTransferComplete = { selectedContact = null })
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

/**
 * Renders the full shell in the default theme with placeholder user data.
 */
@Preview(showBackground = true)
@Composable
fun GreetingPreview() {
    DeValeryTheme {
        DeValeryApp()
    }
}
