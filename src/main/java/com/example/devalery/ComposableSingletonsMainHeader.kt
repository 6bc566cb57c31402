package com.example.devalery

import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

/**
 * Each lambda is held in a val of this object, so every recomposition reuses one instance instead
 * of creating a new one.
 */
internal object `ComposableSingletons$MainHeaderKt` {
    internal val `lambda$2049011197`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_more_vert),
            contentDescription = "Más opciones",
            tint = MaterialTheme.colorScheme.onSurface
        )
    }

    internal val `lambda$_91470284`: @Composable () -> Unit = {
        Text(text = "Cambiar tema")
    }

    /**
     * A null contentDescription makes accessibility services treat this icon as decorative.
     */
    internal val `lambda$2105056081`: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_visibility),
            contentDescription = null
        )
    }

    internal val `lambda$970444829`: @Composable () -> Unit = {
        Text(text = "Cerrar sesión")
    }

    internal val `lambda$_1291628038`: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_lock),
            contentDescription = null
        )
    }
}
