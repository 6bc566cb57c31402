/*
 * Defines the app's light and dark Material 3 color schemes from one palette, and the theme
 * wrapper that picks between them. DeValeryTheme follows the system's dark setting unless the
 * caller passes darkTheme, which lets the app keep its own theme choice. burgundyDark and
 * roseSurface are public so code outside this file can use them, while the other colors stay
 * private. The dark scheme reuses light tones as foregrounds (rose as primary, roseSurface as
 * onBackground), and the light scheme does the reverse.
 */
package com.example.devalery.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Paleta burdeos y rosa de la app
private val burgundy = Color(0xFF800020)
val burgundyDark = Color(0xFF5C0017)
private val burgundyLight = Color(0xFFB0445A)
private val rose = Color(0xFFF4B6C2)
val roseSurface = Color(0xFFFBE4EA)
private val roseBackground = Color(0xFFFFF7F9)
private val nightBackground = Color(0xFF1C1416)
private val nightSurface = Color(0xFF2A1E21)

private val LightColorScheme = lightColorScheme(
    primary = burgundy,
    onPrimary = Color.White,
    primaryContainer = roseSurface,
    onPrimaryContainer = burgundyDark,
    secondary = burgundyLight,
    onSecondary = Color.White,
    background = roseBackground,
    onBackground = Color(0xFF22191B),
    surface = Color.White,
    onSurface = Color(0xFF22191B),
    surfaceVariant = roseSurface,
    onSurfaceVariant = Color(0xFF5A4044)
)

private val DarkColorScheme = darkColorScheme(
    primary = rose,
    onPrimary = burgundyDark,
    primaryContainer = burgundyDark,
    onPrimaryContainer = roseSurface,
    secondary = burgundyLight,
    onSecondary = Color.White,
    background = nightBackground,
    onBackground = roseSurface,
    surface = nightSurface,
    onSurface = roseSurface,
    surfaceVariant = Color(0xFF3D2B2F),
    onSurfaceVariant = Color(0xFFD8C0C4)
)

@Composable
fun DeValeryTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // Only the color scheme is set, so typography and shapes stay at Material 3 defaults.
    MaterialTheme(
        colorScheme = if (darkTheme) DarkColorScheme else LightColorScheme,
        content = content
    )
}
