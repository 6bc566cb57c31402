/*
 * Loads membership cards from the network and exposes them as UI models through three state flows.
 * fetchCards sets loading, clears any earlier error, asks the repository with the token, then
 * either replaces the card list or stores an error text. Loading is reset whatever the outcome.
 */
package com.example.devalery

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.devalery.data.model.MembershipCardResponse
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.MembershipRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// ViewModel para manejar los datos de las tarjetas
class CardsViewModel : ViewModel() {
    private val repository = MembershipRepository(RetrofitClient.membershipApiService)

    private val _cards = MutableStateFlow<List<MembershipCard>>(emptyList())
    val cards: StateFlow<List<MembershipCard>> = _cards

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    /**
     * Each call launches a new coroutine without cancelling earlier ones, so with overlapping
     * calls the last to finish wins.
     */
    fun fetchCards(token: String) {
        viewModelScope.launch {
            _isLoading.value = true
            _errorMessage.value = null

            try {
                val response = repository.getMemberships(token)

                if (response.isSuccessful) {
                    // A successful response with no body clears the list to empty rather than
                    // keeping the previous cards.
                    val list = response.body() ?: emptyList()
                    _cards.value = list.map { dto ->
                        dto.toUiModel()
                    }
                } else {
                    // The previous cards stay untouched here, and only the error text changes, for
                    // example to "Error: 404" followed by the status message.
                    _errorMessage.value = "Error: ${response.code()} ${response.message()}"
                }
            } catch (e: Exception) {
                // Any exception, including one thrown while mapping, becomes this same generic
                // text.
                _errorMessage.value = "Error de conexión"
            } finally {
                _isLoading.value = false
            }
        }
    }

    private fun MembershipCardResponse.toUiModel(): MembershipCard {
        // Only the exact string "USD" selects the first gradient, and any other value, even "usd",
        // gets the second.
        val cardColors = if (currency == "USD") {
            listOf(
                Color(0xFFA05195),
                Color(0xFF003F5C)
            )
        } else {
            listOf(
                Color(0xFFFF8186),
                Color(0xFF003F5C)
            )
        }

        return MembershipCard(
            id = this.membershipCardID,
            balance = this.balanceString,
            currency = this.currency,
            number = this.cardNumber,
            holderName = this.cardHolder,
            gradientColors = cardColors
        )
    }
}
