/*
 * Provides reusable composable lambdas for the transactions screen: button labels for retry, load
 * more and close, a refresh icon with a content description, and a bold 18sp title for an
 * operation detail. The preview lambda renders TransactionsContent with two fixed transactions,
 * one credit and one debit on the same card. It passes a settled state with no loading, no error
 * and hasMore set to true, and empty callbacks, so the list can be shown without loading any data.
 */
package com.example.devalery

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.example.devalery.data.model.TransactionResponse

internal object ComposableSingletonsTransactionsScreen {
    /**
     * The RowScope receiver lets this lambda be passed directly as the content slot of a row-based
     * composable such as a Material button, where its text is placed inside that row.
     */
    internal val retryButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Reintentar")
    }

    internal val loadMoreButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cargar más")
    }

    /**
     * Unlike the labels, this lambda has no RowScope receiver, so it fits slots that take a plain
     * composable; its content description is what accessibility services announce for the icon.
     */
    internal val refreshIcon: @Composable () -> Unit = {
        Icon(painter = painterResource(id = R.drawable.ic_refresh),
            contentDescription = "Refrescar"
        )
    }

    internal val closeButtonLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Cerrar")
    }

    internal val detailTitle: @Composable () -> Unit = {
        Text(text = "Detalle de Operación",
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
    }

    // Sample data for previewing the transactions list
    internal val transactionsContentPreview: @Composable () -> Unit = {
        val transactions = listOf(
            TransactionResponse(
                membershipCardTransactionID = "1",
                membershipCardID = "1",
                amount = 50.00,
                amountString = "+$50.00",
                transactionType = "Credit",
                isCredit = true,
                transactionDate = "2026-04-24T19:10:51.448Z",
                status = "Approved",
                description = "Recarga de saldo",
                reference = "",
                cardCurrency = "USD",
                cardCurrencySymbol = "$",
                cardLast4Digits = "3456"
            ),
            TransactionResponse(
                membershipCardTransactionID = "2",
                membershipCardID = "1",
                amount = 20.00,
                amountString = "-$20.00",
                transactionType = "Debit",
                isCredit = false,
                transactionDate = "2026-04-23T10:10:51.448Z",
                status = "Approved",
                description = "Compra en tienda",
                reference = "",
                cardCurrency = "USD",
                cardCurrencySymbol = "$",
                cardLast4Digits = "3456"
            )
        )
        TransactionsContent(
            transactions = transactions,
            isLoading = false,
            isLoadingMore = false,
            error = null,
            hasMore = true,
            onLoadMore = {
            },
            onRetry = {
            },
            onRefresh = {
            }
        )
    }
}
