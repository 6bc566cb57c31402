/*
 * Contacts tab. ContactsScreen owns the state: the view-model flows, the search text, the contact
 * waiting for delete confirmation, and the add-dialog flag. It passes that state with callbacks
 * into the stateless ContactsContent, which filters the list, draws it and shows both dialogs.
 * Every network action first reads the auth token from SessionManager and does nothing if there is
 * none. ContactItem draws one row with a menu for call, transfer and delete. Call opens the phone
 * dialer, and transfer hands the contact to the caller's onContactSelected.
 */
package com.example.devalery

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.devalery.ComposableSingletonsContactsScreen as Singletons
import com.example.devalery.data.SessionManager
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.ui.theme.DeValeryTheme

@Composable
fun ContactsScreen(
    onContactSelected: (ContactResponse) -> Unit,
    viewModel: ContactsViewModel = viewModel()
) {
    val context = LocalContext.current
    val sessionManager = remember { SessionManager.getInstance(context) }
    val contacts by viewModel.contacts.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    // These use plain remember, not rememberSaveable, so the search text, the pending deletion and
    // the dialog flag reset if the activity is recreated.
    var searchQuery by remember { mutableStateOf("") }
    // A non-null contactToDelete is what opens the confirmation dialog; showDeleteDialog is
    // derived from it below.
    var contactToDelete by remember { mutableStateOf<ContactResponse?>(null) }
    var showAddDialog by remember { mutableStateOf(false) }

    // load is shared by the first composition and the retry button, and without a token it does
    // nothing.
    val load = { sessionManager.getAuthToken()?.let { viewModel.fetchContacts(it) } }
    // LaunchedEffect(Unit) runs once when the screen enters composition, so the list is fetched
    // again each time the tab is shown.
    LaunchedEffect(Unit) { load() }

    // Tapping delete only marks the contact. The request goes out from onConfirmDelete, which
    // clears the mark whether or not a token was found, so the dialog always closes. ACTION_DIAL
    // opens the dialer with the number filled in but does not place the call. onAddContact hides
    // the dialog at once, without waiting for the request to finish.
    ContactsContent(
        contacts = contacts,
        searchQuery = searchQuery,
        onSearchQueryChange = { searchQuery = it },
        showDeleteDialog = contactToDelete != null,
        contactToDelete = contactToDelete,
        onDeleteClick = { contactToDelete = it },
        onCallContact = { phone ->
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
        },
        onTransfer = onContactSelected,
        onConfirmDelete = {
            val contact = contactToDelete
            val token = sessionManager.getAuthToken()
            if (contact != null && token != null) viewModel.deleteContact(token, contact.contactId)
            contactToDelete = null
        },
        onDismissDelete = { contactToDelete = null },
        isLoading = isLoading,
        error = errorMessage,
        onRetry = { load() },
        showAddDialog = showAddDialog,
        onShowAddDialog = { showAddDialog = it },
        onAddContact = { name, phone ->
            sessionManager.getAuthToken()?.let { viewModel.addContact(it, name, phone) }
            showAddDialog = false
        }
    )
}

/**
 * The list is filtered here by name or phone; every callback only reports what was tapped.
 */
@Composable
fun ContactsContent(
    contacts: List<ContactResponse>,
    searchQuery: String,
    onSearchQueryChange: (String) -> Unit,
    showDeleteDialog: Boolean,
    contactToDelete: ContactResponse?,
    onDeleteClick: (ContactResponse) -> Unit,
    onCallContact: (String) -> Unit,
    onTransfer: (ContactResponse) -> Unit,
    onConfirmDelete: () -> Unit,
    onDismissDelete: () -> Unit = {},
    isLoading: Boolean = false,
    error: String? = null,
    onRetry: () -> Unit = {},
    showAddDialog: Boolean = false,
    onShowAddDialog: (Boolean) -> Unit = {},
    onAddContact: (String, String) -> Unit = { _, _ -> }
) {
    // Names match ignoring case, while phones match as a plain substring. An empty query keeps
    // every contact. For example, the query "ana" keeps both "Ana" and "Mariana".
    val filtered = contacts.filter {
        it.name.contains(searchQuery, ignoreCase = true) || it.phone.contains(searchQuery)
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
            // The clear icon appears only while there is text, and it empties the query through
            // the same onSearchQueryChange callback.
            OutlinedTextField(
                value = searchQuery,
                onValueChange = onSearchQueryChange,
                modifier = Modifier.fillMaxWidth(),
                placeholder = Singletons.searchPlaceholder,
                leadingIcon = Singletons.contactsIcon,
                trailingIcon = if (searchQuery.isNotEmpty()) {
                    { IconButton(onClick = { onSearchQueryChange("") }, content = Singletons.clearSearchIcon) }
                } else null,
                singleLine = true,
                shape = RoundedCornerShape(14.dp)
            )
            Spacer(Modifier.height(12.dp))
            // The spinner and error sit above the list, and the retry button appears only together
            // with an error message.
            if (isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
            }
            error?.let {
                Text(it, color = MaterialTheme.colorScheme.error)
                Button(onClick = onRetry, content = Singletons.retryButtonLabel)
            }
            // The expansion of items(filtered, key = { it.contactId }) { ContactItem(...) }.
            val key = ContactsItemsKey({ it.contactId }, filtered)
            // Callbacks are passed through unchanged; ContactsItemsContent binds each one to its
            // row's contact.
            val content = ContactsItemsContent(filtered, onCallContact, onDeleteClick, onTransfer)
            LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    count = filtered.size,
                    key = { index -> key(index)!! },
                    contentType = ContactsItemsContentType(ContactsItemsNullDefault, filtered)
                ) { index -> content(this, index) }
            }
        }
        // It is placed after the Column inside the Box, so it draws above the list in the
        // bottom-end corner.
        FloatingActionButton(
            onClick = { onShowAddDialog(true) },
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
            content = Singletons.addContactIcon
        )
    }

    // contactToDelete is checked again here so the dialog text can read its name without a null
    // check.
    if (showDeleteDialog && contactToDelete != null) {
        AlertDialog(
            onDismissRequest = onDismissDelete,
            title = Singletons.deleteContactLabel,
            text = { Text("¿Seguro que deseas eliminar a ${contactToDelete.name}?") },
            confirmButton = { TextButton(onClick = onConfirmDelete, content = Singletons.deleteButtonLabel) },
            dismissButton = { TextButton(onClick = onDismissDelete, content = Singletons.cancelButtonLabel) }
        )
    }

    if (showAddDialog) {
        // name and phone are remembered inside the if, so they are dropped when the dialog closes
        // and start empty the next time it opens.
        var name by remember { mutableStateOf("") }
        var phone by remember { mutableStateOf("") }
        // Confirm is enabled only when both fields have non-whitespace text, and both values are
        // trimmed before onAddContact. For example, " Ana " and " 555 " arrive as "Ana" and "555".
        // Dismiss and cancel only hide the dialog.
        AlertDialog(
            onDismissRequest = { onShowAddDialog(false) },
            title = Singletons.newContactTitle,
            text = {
                Column {
                    OutlinedTextField(value = name, onValueChange = { name = it }, label = Singletons.nameLabel, singleLine = true)
                    Spacer(Modifier.height(8.dp))
                    // The phone keyboard is only an input hint; any text can still be typed, and
                    // it is passed on as typed apart from trimming.
                    OutlinedTextField(
                        value = phone,
                        onValueChange = { phone = it },
                        label = Singletons.phoneLabel,
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone)
                    )
                }
            },
            confirmButton = {
                TextButton(
                    onClick = { onAddContact(name.trim(), phone.trim()) },
                    enabled = name.isNotBlank() && phone.isNotBlank(),
                    content = Singletons.addButtonLabel
                )
            },
            dismissButton = { TextButton(onClick = { onShowAddDialog(false) }, content = Singletons.cancelDialogButtonLabel) }
        )
    }
}

/**
 * A card with the contact's name and phone, plus an overflow menu of call, transfer and delete.
 * menuExpanded is kept separately for each row.
 */
@Composable
fun ContactItem(
    contact: ContactResponse,
    onCallClick: () -> Unit,
    onDeleteClick: () -> Unit,
    onTransferClick: () -> Unit
) {
    var menuExpanded by remember { mutableStateOf(false) }

    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(contact.name, fontWeight = FontWeight.Medium)
                Text(contact.phone, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Box {
                IconButton(onClick = { menuExpanded = true }, content = Singletons.moreOptionsIcon)
                DropdownMenu(expanded = menuExpanded, onDismissRequest = { menuExpanded = false }) {
                    // Each item closes the menu before its callback runs, so the menu is already
                    // shut when a dialog opens or the screen changes.
                    DropdownMenuItem(
                        text = Singletons.callLabel,
                        onClick = { menuExpanded = false; onCallClick() },
                        leadingIcon = Singletons.phoneIcon
                    )
                    DropdownMenuItem(
                        text = Singletons.transferLabel,
                        onClick = { menuExpanded = false; onTransferClick() },
                        leadingIcon = Singletons.transferIcon
                    )
                    DropdownMenuItem(
                        text = Singletons.deleteContactErrorText,
                        onClick = { menuExpanded = false; onDeleteClick() },
                        leadingIcon = Singletons.errorCloseIcon
                    )
                }
            }
        }
    }
}

/**
 * A design-time preview only; it draws the preview content from Singletons inside the app theme.
 */
@Preview(showBackground = true)
@Composable
fun ContactsContentPreview() {
    DeValeryTheme { Singletons.contactsContentPreview() }
}
