/*
 * Holds prebuilt composable lambdas for a header's options menu: a more-options icon tinted with
 * the theme's onSurface color, plus a label and an icon for changing the theme and for logging
 * out. Each one is created once as a property of the object, so every caller receives the same
 * lambda instance.
 */
package com.example.devalery

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

internal object ComposableSingletonsMainHeader {
    internal val moreOptionsIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_more_vert),
            contentDescription = "Más opciones",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    internal val changeThemeLabel: @Composable () -> Unit = {
        Text(text = "Cambiar tema")
    }

    /**
     * A null content description marks this icon as decorative, so accessibility services skip it.
     */
    internal val changeThemeIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_visibility),
            contentDescription = null
        )
    }

    internal val logoutLabel: @Composable () -> Unit = {
        Text(text = "Cerrar sesión")
    }

    internal val logoutIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_lock),
            contentDescription = null
        )
    }
}
