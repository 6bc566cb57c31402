/*
 * Persists the auth token, user name and dark-theme flag in a private SharedPreferences file and
 * mirrors whether a token exists as the isLoggedIn StateFlow. Only saveAuthToken and logout change
 * that flow; callers share one instance obtained through getInstance.
 */
package com.example.devalery.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Manages user session state using SharedPreferences.
 * Thread-safe: uses synchronized() for the singleton.
 */
class SessionManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("devalery_prefs", Context.MODE_PRIVATE)

    /**
     * Seeded from the stored token, so a token saved in an earlier run reads as logged in; this
     * needs prefs initialised above.
     */
    private val _isLoggedIn = MutableStateFlow(getAuthToken() != null)
    val isLoggedIn: StateFlow<Boolean> = _isLoggedIn.asStateFlow()

    fun saveAuthToken(token: String) {
        // Applied asynchronously, but the in-memory preferences update at once, so getAuthToken
        // sees the token immediately.
        prefs.edit { putString(TOKEN_KEY, token) }
        _isLoggedIn.value = true
    }

    fun getAuthToken(): String? = prefs.getString(TOKEN_KEY, null)

    fun saveUserName(name: String) {
        prefs.edit { putString(USER_NAME_KEY, name) }
    }

    fun getUserName(): String? = prefs.getString(USER_NAME_KEY, null)

    fun saveDarkTheme(isDark: Boolean) {
        prefs.edit { putBoolean(IS_DARK_THEME_KEY, isDark) }
    }

    fun isDarkTheme(): Boolean = prefs.getBoolean(IS_DARK_THEME_KEY, false)

    fun logout() {
        // Written synchronously so the session is cleared before the state changes
        prefs.edit(commit = true) {
            // The dark-theme flag is kept across logout.
            remove(TOKEN_KEY)
            remove(USER_NAME_KEY)
        }
        _isLoggedIn.value = false
    }

    companion object {
        private const val TOKEN_KEY = "auth_token"
        private const val USER_NAME_KEY = "user_name"
        private const val IS_DARK_THEME_KEY = "is_dark_theme"

        @Volatile
        private var instance: SessionManager? = null

        /**
         * Double-checked locking; the constructor keeps only the application context.
         */
        fun getInstance(context: Context): SessionManager {
            return instance ?: synchronized(this) {
                instance ?: SessionManager(context).also { instance = it }
            }
        }
    }
}
