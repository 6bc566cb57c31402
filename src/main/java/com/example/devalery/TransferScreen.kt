/*
 * Builds a money transfer form in Jetpack Compose. A stateful wrapper reads cards, contacts and a
 * loading flag from TransferViewModel and passes them to a content composable that holds all form
 * state itself. The wrapper loads data once with the stored auth token, turns the content's
 * onTransfer requests into viewModel.transfer calls, and shows each result message as a toast. The
 * content lets the user pick a source card, choose a card, phone or contact recipient, enter an
 * amount and description, and confirm in a dialog before onTransfer fires. On success the form
 * fields are cleared and onTransferComplete runs; on error they are kept.
 */
package com.example.devalery

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.devalery.data.SessionManager
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.data.model.MembershipCardResponse
import com.example.devalery.ui.theme.DeValeryTheme

/**
 * Stateful entry point; the previews below call TransferScreenContent directly with sample lists
 * instead of going through a view model.
 */
@Composable
fun TransferScreen(
    viewModel: TransferViewModel = viewModel(),
    initialType: TransferType = TransferType.CARD,
    initialContact: ContactResponse? = null,
    onTransferComplete: () -> Unit = {}
) {
    val context = LocalContext.current
    // remember keeps a single SessionManager lookup across recompositions; the token itself is
    // read again on each transfer rather than cached here.
    val sessionManager = remember { SessionManager.getInstance(context) }
    // collectAsState recomposes the screen on every new emission, and a new card list also resets
    // the selected source card inside the content.
    val cards by viewModel.cards.collectAsState()
    val contacts by viewModel.contacts.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()

    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on every
    // recomposition; with no stored token nothing is fetched.
    LaunchedEffect(Unit) {
        sessionManager.getAuthToken()?.let { token ->
            viewModel.fetchData(token)
        }
    }

    // When no token is stored the transfer request is dropped: neither callback runs, so no toast
    // appears and the form keeps its values.
    TransferScreenContent(
        cards = cards,
        contacts = contacts,
        isLoading = isLoading,
        initialType = initialType,
        initialContact = initialContact,
        onTransfer = { type, fromCard, toValue, amount, desc, onSuccess, onError ->
            sessionManager.getAuthToken()?.let { token ->
                viewModel.transfer(
                    token,
                    type,
                    fromCard,
                    toValue,
                    amount,
                    desc,
                    {
                        // On success the server message is shown, then onSuccess clears the
                        // content's fields, then onTransferComplete notifies the caller, in that
                        // order.
                        Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                        onSuccess(it)
                        onTransferComplete()
                    },
                    {
                        // Errors only show a toast and forward the message; the content's error
                        // callback does nothing, so the entered values stay for a retry.
                        Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                        onError(it)
                    }
                )
            }
        }
    )
}

/**
 * Receives its data as parameters and keeps form state locally; onTransfer gets type, source card
 * number, recipient value, parsed amount, description, then success and error callbacks, in that
 * order.
 */
@Composable
fun TransferScreenContent(
    cards: List<MembershipCardResponse>,
    contacts: List<ContactResponse>,
    isLoading: Boolean,
    initialType: TransferType = TransferType.CARD,
    initialContact: ContactResponse? = null,
    onTransfer: (TransferType, String, String, Double, String, (String)->Unit, (String)->Unit) -> Unit
) {
    val context = LocalContext.current
    // Keyed on cards, so each new card list resets the source to its first card and replaces any
    // earlier pick; an empty list gives null and the label shows the picker prompt.
    var selectedFromCard by remember(cards) { mutableStateOf(cards.firstOrNull()) }
    // Not keyed, so changes to initialType after the first composition are ignored; only the
    // effect below can switch the type from outside.
    var transferType by remember { mutableStateOf(initialType) }
    var amount by remember { mutableStateOf("") }
    var description by remember { mutableStateOf("") }
    var cardNumber by remember { mutableStateOf("") }
    var phone by remember { mutableStateOf("") }
    var selectedContact by remember { mutableStateOf(initialContact) }
    var showCardPicker by remember { mutableStateOf(false) }
    var showContactPicker by remember { mutableStateOf(false) }
    var showConfirm by remember { mutableStateOf(false) }

    // Runs whenever initialContact changes; a non-null contact is selected and forces the contact
    // tab, overriding initialType, while null leaves the state alone.
    LaunchedEffect(initialContact) {
        initialContact?.let {
            selectedContact = it
            transferType = TransferType.CONTACT
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp).background(MaterialTheme.colorScheme.background)) {
        Text("Nueva Transferencia", fontSize = 20.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(bottom = 16.dp))

        // Source card selector
        Card(modifier = Modifier.fillMaxWidth().clickable { showCardPicker = true }, colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
            Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(painterResource(R.drawable.ic_wallet), null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text("Desde", fontSize = 12.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
                    Text(selectedFromCard?.let { "${it.currency} - ${it.maskedCardNumber}" } ?: "Seleccionar tarjeta", fontWeight = FontWeight.Medium)
                }
            }
        }

        Spacer(Modifier.height(16.dp))

        // Type selector
        TabRow(selectedTabIndex = transferType.ordinal) {
            // selectedTabIndex is the enum ordinal, so tabs must be emitted in
            // TransferType.entries order for the highlight to match the chosen type.
            TransferType.entries.forEach {
                Tab(selected = transferType == it, onClick = { transferType = it }, text = {
                    Text(when(it) { TransferType.CARD -> "Tarjeta"; TransferType.PHONE -> "Teléfono"; TransferType.CONTACT -> "Contacto" })
                })
            }
        }

        Spacer(Modifier.height(16.dp))

        // Dynamic field based on type
        when (transferType) {
            // The whole edit is rejected unless it is all digits and at most 16 long, so pasting
            // "1234 5678" leaves the field unchanged; with isValid's length check only exactly 16
            // digits enable the button.
            TransferType.CARD -> OutlinedTextField(value = cardNumber, onValueChange = { if (it.length <= 16 && it.all { c -> c.isDigit() }) cardNumber = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Número de tarjeta") }, shape = RoundedCornerShape(14.dp), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), colors = TextFieldDefaults.colors(focusedContainerColor = MaterialTheme.colorScheme.surface, unfocusedContainerColor = MaterialTheme.colorScheme.surface, disabledContainerColor = MaterialTheme.colorScheme.surface))
            // Phone text is stored as typed with no filtering; isValid only requires it to be
            // non-blank.
            TransferType.PHONE -> OutlinedTextField(value = phone, onValueChange = { phone = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Número de teléfono") }, shape = RoundedCornerShape(14.dp), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone), colors = TextFieldDefaults.colors(focusedContainerColor = MaterialTheme.colorScheme.surface, unfocusedContainerColor = MaterialTheme.colorScheme.surface, disabledContainerColor = MaterialTheme.colorScheme.surface))
            // A contact recipient can only be chosen through the picker dialog; this card just
            // shows the current name.
            TransferType.CONTACT -> Card(modifier = Modifier.fillMaxWidth().clickable { showContactPicker = true }, colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)) {
                Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Icon(painterResource(R.drawable.ic_contacts), null)
                    Spacer(Modifier.width(12.dp))
                    Text(selectedContact?.name ?: "Seleccionar contacto")
                }
            }
        }

        Spacer(Modifier.height(16.dp))
        // Amount stays raw text and is parsed only on submit; the prefix uses the source card's
        // currencySymbol, or a dollar sign when no card is selected.
        OutlinedTextField(value = amount, onValueChange = { amount = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Monto") }, shape = RoundedCornerShape(14.dp), keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), prefix = { Text("${selectedFromCard?.currencySymbol ?: "$"} ") }, colors = TextFieldDefaults.colors(focusedContainerColor = MaterialTheme.colorScheme.surface, unfocusedContainerColor = MaterialTheme.colorScheme.surface, disabledContainerColor = MaterialTheme.colorScheme.surface))
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(value = description, onValueChange = { description = it }, modifier = Modifier.fillMaxWidth(), label = { Text("Descripción") }, shape = RoundedCornerShape(14.dp), colors = TextFieldDefaults.colors(focusedContainerColor = MaterialTheme.colorScheme.surface, unfocusedContainerColor = MaterialTheme.colorScheme.surface, disabledContainerColor = MaterialTheme.colorScheme.surface))
        // Inside the Column this spacer takes the leftover height, pushing the button to the
        // bottom.
        Spacer(Modifier.weight(1f))

        // The button is never enabled while loading and needs a non-blank amount, but the amount's
        // numeric value is checked later in onClick.
        val isValid = !isLoading && amount.isNotBlank() && when (transferType) {
            TransferType.CARD -> cardNumber.length >= 16
            TransferType.PHONE -> phone.isNotBlank()
            TransferType.CONTACT -> selectedContact != null
        }

        // Elvis binds tighter than <=, so the test is (parsed or 0.0) <= 0.0: "0", "-5" and
        // "12,5", which fails to parse, all toast instead of opening the dialog, while "12.5"
        // opens it.
        Button(onClick = {
            if (amount.toDoubleOrNull() ?: 0.0 <= 0.0) { Toast.makeText(context, "El monto debe ser mayor a 0", Toast.LENGTH_SHORT).show() }
            else showConfirm = true
        }, modifier = Modifier.fillMaxWidth(), enabled = isValid, shape = RoundedCornerShape(12.dp)) {
            // While loading, the disabled button shows a spinner in place of its label.
            if (isLoading) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = Color.White)
            else Text("Transferir")
        }
    }

    // The confirmation text puts the symbol after the amount for CUP cards, giving "400 CUP", and
    // before it otherwise, giving "$ 400".
    if (showConfirm) {
        // recipient is only for display: a contact shows its name here, while the value sent is
        // its contactId.
        val recipient = when (transferType) {
            TransferType.CARD -> cardNumber
            TransferType.PHONE -> phone
            TransferType.CONTACT -> selectedContact?.name ?: ""
        }
        // onDismissRequest is empty, so tapping outside does not close the dialog; only the two
        // buttons do. The confirm button hides the dialog before calling onTransfer. Its success
        // callback clears amount, description, card number, phone and contact, but keeps
        // transferType and the source card, and its error callback does nothing.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(onClick = {
                    showConfirm = false
                    val toValue = when (transferType) {
                        TransferType.CARD -> cardNumber
                        TransferType.PHONE -> phone
                        TransferType.CONTACT -> selectedContact?.contactId ?: ""
                    }
                    onTransfer(transferType, selectedFromCard?.cardNumber ?: "", toValue, amount.toDoubleOrNull() ?: 0.0, description, { _ -> amount = ""; description = ""; cardNumber = ""; phone = ""; selectedContact = null }, { _ -> })
                }) {
                    Text("Transferir")
                }
            },
            dismissButton = {
                TextButton(onClick = { showConfirm = false }) {
                    Text("Cancelar")
                }
            },
            title = { Text("Confirmar transferencia") },
            text = {
                val symbol = selectedFromCard?.currencySymbol ?: "$"
                val formattedAmount = if (selectedFromCard?.currency == "CUP") "$amount $symbol" else "$symbol $amount"
                Text("¿Estás seguro de que deseas transferir $formattedAmount a $recipient?")
            }
        )
    }
    // Picking a card sets selectedFromCard and closes the dialog; dismissing keeps the current
    // card, and any pick lasts only until the card list changes.
    if (showCardPicker) AlertDialog(
        onDismissRequest = { showCardPicker = false },
        confirmButton = {},
        title = { Text("Seleccionar tarjeta") },
        text = { LazyColumn { items(cards) { c -> Text(c.maskedCardNumber, modifier = Modifier.clickable { selectedFromCard = c; showCardPicker = false }) } } }
    )
    // The list is capped at 400dp so long contact lists scroll inside the dialog; picking sets
    // selectedContact without changing transferType.
    if (showContactPicker) AlertDialog(
        onDismissRequest = { showContactPicker = false },
        confirmButton = {},
        title = { Text("Seleccionar contacto") },
        text = { LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) { items(contacts) { c -> Text(c.name, modifier = Modifier.clickable { selectedContact = c; showContactPicker = false }) } } }
    )
}

/**
 * Preview data: a USD card whose symbol is "$" and a CUP card whose symbol is "CUP", covering both
 * amount formats in the confirmation text.
 */
val sampleTransferCards = listOf(
    MembershipCardResponse("1", "Pedro Luis Ramos", "1234567812345055", "**** **** **** 5055", "1234 5678 1234 5055", "5055", "USD", "$", 1500.0, "1.500,00 USD", "Active", true, true, "12/26", "2023-01-01"),
    MembershipCardResponse("2", "Pedro Luis Ramos", "1234567812349161", "**** **** **** 9161", "1234 5678 1234 9161", "9161", "CUP", "CUP", 400000.0, "400.000,00 CUP", "Active", true, false, "12/26", "2023-01-01")
)

/**
 * Two sample contacts so the contact picker has entries in previews.
 */
val sampleTransferContacts = listOf(
    ContactResponse("1", "Ana Torres", "+5350000001"),
    ContactResponse("2", "Luis Gómez", "+5350000002")
)

/**
 * Both previews pass an onTransfer that ignores all seven arguments, so confirming only closes the
 * dialog; this one passes false to DeValeryTheme and the next passes true.
 */
@Preview
@Composable
fun TransferScreenPreview() { DeValeryTheme(false) { TransferScreenContent(sampleTransferCards, sampleTransferContacts, false, onTransfer = { _,_,_,_,_,_,_ -> }) } }

@Preview
@Composable
fun TransferScreenDarkPreview() { DeValeryTheme(true) { TransferScreenContent(sampleTransferCards, sampleTransferContacts, false, onTransfer = { _,_,_,_,_,_,_ -> }) } }
