/*
 * Operation history with paging. TransactionsScreen reads the token and asks TransactionsViewModel
 * for the first page on entry. It wires refresh, retry and load-more to the view model, and keeps
 * the tapped transaction locally. TransactionsContent is stateless: it draws the header, spinner
 * and error, the list with a trailing load-more slot while hasMore is true, and a detail dialog
 * for the selected item. TransactionItem draws one row.
 */
package com.example.devalery

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.devalery.data.SessionManager
import com.example.devalery.data.model.TransactionResponse
import com.example.devalery.ui.theme.DeValeryTheme

@Composable
fun TransactionsScreen(viewModel: TransactionsViewModel = viewModel()) {
    val context = LocalContext.current
    val sessionManager = remember { SessionManager.getInstance(context) }
    val transactions by viewModel.transactions.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()
    val hasMore by viewModel.hasMore.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()
    // The selection lives here, not in the view model, and because it uses plain remember it is
    // lost on a configuration change.
    var selected by remember { mutableStateOf<TransactionResponse?>(null) }

    // Refresh and retry both reuse this first-page fetch, and only onLoadMore calls loadMore. None
    // of them does anything without a stored token.
    val reload = { sessionManager.getAuthToken()?.let { viewModel.fetchTransactions(it) } }
    LaunchedEffect(Unit) { reload() }

    TransactionsContent(
        transactions = transactions,
        isLoading = isLoading,
        isLoadingMore = isLoadingMore,
        error = errorMessage,
        hasMore = hasMore,
        onLoadMore = { sessionManager.getAuthToken()?.let { viewModel.loadMore(it) } },
        onRetry = { reload() },
        onRefresh = { reload() },
        selected = selected,
        onSelect = { selected = it }
    )
}

/**
 * The refresh icon in the header triggers onRefresh. Tapping an operation hands
 * it to onSelect, and a non-null selected shows its detail.
 */
@Composable
fun TransactionsContent(
    transactions: List<TransactionResponse>,
    isLoading: Boolean,
    isLoadingMore: Boolean,
    error: String?,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    onRefresh: () -> Unit,
    selected: TransactionResponse? = null,
    onSelect: (TransactionResponse?) -> Unit = {}
) {
    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text("Historial", fontSize = 18.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            IconButton(onClick = onRefresh, content = ComposableSingletonsTransactionsScreen.refreshIcon)
        }
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        error?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
            Button(onClick = onRetry, content = ComposableSingletonsTransactionsScreen.retryButtonLabel)
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // Rows are keyed by membershipCardTransactionID, and LazyColumn requires keys to be
            // unique across every loaded page.
            items(transactions, key = { it.membershipCardTransactionID }) { transaction ->
                TransactionItem(transaction, onClick = { onSelect(transaction) })
            }
            // The footer exists only while hasMore is true. While a page is loading it shows a
            // spinner instead of the button, so load more cannot be tapped again until that page
            // arrives.
            if (hasMore) {
                item {
                    if (isLoadingMore) CircularProgressIndicator()
                    else Button(onClick = onLoadMore, modifier = Modifier.fillMaxWidth(), content = ComposableSingletonsTransactionsScreen.loadMoreButtonLabel)
                }
            }
        }
    }

    // The dialog depends only on selected, and both closing and dismissing pass null back through
    // onSelect.
    selected?.let { transaction ->
        AlertDialog(
            onDismissRequest = { onSelect(null) },
            title = ComposableSingletonsTransactionsScreen.detailTitle,
            text = {
                Column {
                    // A null description falls back to the transaction type, the same rule the
                    // list row uses.
                    Text("Descripción: ${transaction.description ?: transaction.transactionType}")
                    Text("Monto: ${transaction.amountString}")
                    Text("Tipo: ${transaction.transactionType}")
                    Text("Fecha: ${transaction.transactionDate}")
                    Text("Estado: ${transaction.status}")
                    // Only the stored last four digits are shown, after a fixed mask, with the
                    // card's currency.
                    Text("Tarjeta: **** ${transaction.cardLast4Digits} (${transaction.cardCurrency})")
                    transaction.reference?.let { Text("Referencia: $it") }
                }
            },
            confirmButton = {
                TextButton(onClick = { onSelect(null) }, content = ComposableSingletonsTransactionsScreen.closeButtonLabel)
            }
        )
    }
}

@Composable
private fun TransactionItem(transaction: TransactionResponse, onClick: () -> Unit) {
    Card(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface)
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(transaction.description ?: transaction.transactionType, fontWeight = FontWeight.Medium)
                // take(10) keeps only the first ten characters of the date string; a shorter
                // string is shown whole.
                Text(
                    "${transaction.transactionDate.take(10)} · ${transaction.status}",
                    fontSize = 12.sp,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            // isCredit picks a fixed color for credits and the theme's error color otherwise.
            // amountString is shown as already formatted.
            Text(
                transaction.amountString,
                fontWeight = FontWeight.Bold,
                color = if (transaction.isCredit) Color(0xFF2E7D32) else MaterialTheme.colorScheme.error
            )
        }
    }
}

/**
 * A design-time preview only; it draws the preview content from
 * ComposableSingletonsTransactionsScreen inside the app theme.
 */
@Preview(showBackground = true)
@Composable
fun TransactionsContentPreview() {
    DeValeryTheme { ComposableSingletonsTransactionsScreen.transactionsContentPreview() }
}
