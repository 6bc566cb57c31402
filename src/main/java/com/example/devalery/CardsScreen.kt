/*
 * Shows the user's membership cards. On entry it reads the stored auth token and asks
 * CardsViewModel to fetch the cards, then redraws from the view model's cards, loading flag and
 * error as they change. The list gives each card to MembershipCardItem through the key,
 * content-type and content helper objects, which are all built from one snapshot of the list. With
 * no stored token nothing is fetched, and the list stays as the view model holds it.
 */
package com.example.devalery

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.devalery.data.SessionManager

@Composable
fun CardsScreen(viewModel: CardsViewModel = viewModel()) {
    val context = LocalContext.current
    // remember keeps the single getInstance lookup across recompositions, so it is not repeated on
    // every redraw.
    val sessionManager = remember { SessionManager.getInstance(context) }
    // collectAsState turns each StateFlow into Compose state, so any new value from the view model
    // recomposes this screen.
    val cards by viewModel.cards.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val errorMessage by viewModel.errorMessage.collectAsState()

    // Runs each time the tab is opened, so balances changed by a transfer show up.
    LaunchedEffect(Unit) {
        // A null token skips the fetch, and no error is shown for it.
        sessionManager.getAuthToken()?.let { token ->
            viewModel.fetchCards(token)
        }
    }

    Column(modifier = Modifier.fillMaxSize().padding(16.dp)) {
        // The spinner and error text sit above the list and do not replace it, so cards already
        // loaded stay visible during a reload.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.align(Alignment.CenterHorizontally))
        }
        errorMessage?.let {
            Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(bottom = 12.dp))
        }
        LazyColumn(verticalArrangement = Arrangement.spacedBy(16.dp)) {
            // The expansion of items(cards, key = { it.id }) { MembershipCardItem(it) }: count, key,
            // content type and content all read the same list.
            val list = cards
            // Keys come from card ids, so Compose keeps each row tied to its card when the list
            // changes order.
            val key = CardsItemsKey({ it.id }, list)
            val content = CardsItemsContent(list)
            // count is list.size and every helper indexes that same list, so no index can go past
            // its end. contentType always yields null, so all rows share one type.
            items(
                count = list.size,
                key = { index -> key(index)!! },
                contentType = CardsItemsContentType(CardsItemsNullDefault, list)
            ) { index -> content(this, index) }
        }
    }
}

/**
 * The card on its currency's gradient, with the text in white over it.
 */
@Composable
fun MembershipCardItem(card: MembershipCard) {
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(20.dp)) {
        // background comes before padding, so the gradient fills the padded area as well and the
        // text sits 20dp inside it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Brush.linearGradient(card.gradientColors))
                .padding(20.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text("Saldo disponible", color = Color.White.copy(alpha = 0.8f), fontSize = 14.sp)
                Text(card.currency, color = Color.White, fontWeight = FontWeight.Bold)
            }
            // balance and number are shown as the strings the card holds, with no formatting here.
            Text(card.balance, color = Color.White, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(24.dp))
            Text(card.number, color = Color.White, fontSize = 18.sp, letterSpacing = 2.sp)
            Spacer(Modifier.height(8.dp))
            Text(card.holderName, color = Color.White.copy(alpha = 0.9f))
        }
    }
}
