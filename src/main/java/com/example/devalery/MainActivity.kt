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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import com.example.devalery.data.SessionManager
import com.example.devalery.data.model.LoginResponse
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.ui.theme.DeValeryTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val sessionManager = SessionManager.getInstance(this)
        // Registered before setContent, so the logout callback is already in place when the first
        // screen composes.
        RetrofitClient.init { sessionManager.logout() }
        setContent {
            // rememberSaveable keeps the toggled theme across configuration changes; the stored
            // preference is read only on first composition.
            val isDarkSaved = rememberSaveable { mutableStateOf(sessionManager.isDarkTheme()) }
            DeValeryTheme(darkTheme = isDarkSaved.value) {
                // StateFlow-u müşahidə etmək - avtomatik yenilənir
                val isLoggedIn by sessionManager.isLoggedIn().collectAsState()
                val service = LocalContext.current

                val requestPermissionLauncher = rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.RequestPermission(),
                    onResult = { /* İstifadəçi qarşılıq verdi */ }
                )
                // Re-runs whenever login state flips. It asks only when the user is logged in, on
                // API 33 and above, where posting notifications needs a runtime grant.
                LaunchedEffect(isLoggedIn) {
                    if (isLoggedIn && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        val perm = Manifest.permission.POST_NOTIFICATIONS
                        if (ContextCompat.checkSelfPermission(service, perm) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissionLauncher.launch(perm)
                        }
                    }
                }
                // Changing isLoggedIn throws away everything remembered in the previous branch, so
                // each login or logout starts from fresh screens.
                key(isLoggedIn) {
                    if (isLoggedIn) {
                        // Falls back to an empty name when none was saved.
                        val userName = sessionManager.getUserName() ?: ""
                        // Flips the in-memory flag first so the theme updates at once, then
                        // persists the new value.
                        val onToggleTheme = remember(isDarkSaved, sessionManager) {
                            {
                                isDarkSaved.value = !isDarkSaved.value
                                sessionManager.saveDarkTheme(isDarkSaved.value)
                            }
                        }
                        val onLogout = remember(sessionManager) { { sessionManager.logout() } }

                        DeValeryApp(
                            userName = userName,
                            onToggleTheme = onToggleTheme,
                            onLogout = onLogout
                        )
                    } else {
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
