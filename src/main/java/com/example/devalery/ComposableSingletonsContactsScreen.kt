/*
 * Holds fixed composable lambdas for the contacts screen: icons, text labels and a sample content
 * block. Each one is an object property, so it is built once and every caller gets the same
 * instance instead of a new lambda at each call site. Values typed with a RowScope receiver fit
 * slots that take row content, such as button contents. The others are plain content slots. The
 * last property renders ContactsContent with two sample contacts and empty callbacks.
 */
package com.example.devalery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.example.devalery.data.model.ContactResponse

/**
 * Helpers Composable Singletons para lambdas que no capturan variables
 */
internal object ComposableSingletonsContactsScreen {

    /**
     * The non-null contentDescription lets accessibility services announce this icon, unlike
     * contactsIcon and phoneIcon, which pass null.
     */
    val addContactIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_add),
            contentDescription = "Añadir contacto"
        )
    }

    /**
     * This is the plain-colored delete label. The variant further down draws the same text in the
     * theme's error color.
     */
    val deleteContactLabel: @Composable () -> Unit = { Text("Eliminar contacto") }
    /**
     * The RowScope receiver only makes the type match row-based slots. The Text inside does not
     * use the scope.
     */
    val deleteButtonLabel: @Composable RowScope.() -> Unit = { Text("Eliminar") }
    val cancelButtonLabel: @Composable RowScope.() -> Unit = { Text("Cancelar") }

    /**
     * The title, the two field labels and the add and cancel labels that follow are separate
     * values, even where their text matches one defined above.
     */
    val newContactTitle: @Composable () -> Unit = { Text("Nuevo Contacto") }
    val nameLabel: @Composable () -> Unit = { Text("Nombre") }
    val phoneLabel: @Composable () -> Unit = { Text("Teléfono") }
    val addButtonLabel: @Composable RowScope.() -> Unit = { Text("Añadir") }
    val cancelDialogButtonLabel: @Composable RowScope.() -> Unit = { Text("Cancelar") }

    val searchPlaceholder: @Composable () -> Unit = { Text("Buscar contacto...") }
    /**
     * A null contentDescription marks the icon as decorative. It is fixed at 20.dp, while the
     * phone and transfer icons use 18.dp.
     */
    val contactsIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_contacts),
            contentDescription = null,
            modifier = Modifier.size(20.dp)
        )
    }
    val clearSearchIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Limpiar"
        )
    }

    val retryButtonLabel: @Composable RowScope.() -> Unit = { Text("Reintentar") }

    /**
     * The tint is read from MaterialTheme when the lambda runs, so it follows whichever color
     * scheme is active at that point.
     */
    val moreOptionsIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_more_vert),
            contentDescription = "Opciones",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
    val callLabel: @Composable () -> Unit = { Text("Llamar") }
    /**
     * Like transferIcon, this is drawn at 18.dp with no content description.
     */
    val phoneIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_phone),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }
    val transferLabel: @Composable () -> Unit = { Text("Transferir") }
    val transferIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_transfer),
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
    }

    // Texto de eliminar contacto en color de error
    val deleteContactErrorText: @Composable () -> Unit = {
        Text("Eliminar contacto", color = MaterialTheme.colorScheme.error)
    }

    // Icono de cierre en color de error
    val errorCloseIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.error
        )
    }

    // Contenido con contactos de ejemplo y callbacks vacíos
    val contactsContentPreview: @Composable () -> Unit = {
        ContactsContent(
            contacts = listOf(
                ContactResponse(contactId = "1", name = "María García", phone = "+5352345678"),
                ContactResponse(contactId = "2", name = "Juan Pérez", phone = "+5358765432")
            ),
            searchQuery = "",
            onSearchQueryChange = {},
            showDeleteDialog = false,
            contactToDelete = null,
            onDeleteClick = {},
            onCallContact = {},
            onTransfer = {},
            onConfirmDelete = {}
        )
    }
}
