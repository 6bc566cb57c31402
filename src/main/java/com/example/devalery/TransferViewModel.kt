/*
 * Loads a user's membership cards and contacts into observable state and sends money transfers,
 * all on coroutines in the view model's scope. Both methods take an auth token and hand it to the
 * repositories. Both raise the shared loading flag for the duration of their work and clear it in
 * a finally block. Cards and contacts only ever get replaced on a successful response. Transfer
 * results go back to the caller through callbacks rather than through state.
 */
package com.example.devalery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.data.model.ErrorResponse
import com.example.devalery.data.model.MembershipCardResponse
import com.example.devalery.data.model.TransferToCardRequest
import com.example.devalery.data.model.TransferToContactRequest
import com.example.devalery.data.model.TransferToPhoneRequest
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.ContactRepository
import com.example.devalery.data.repository.MembershipRepository
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TransferViewModel : ViewModel() {

    /**
     * Both repositories are built from the shared Retrofit services, so every instance of this
     * view model talks to the same API clients.
     */
    private val membershipRepository = MembershipRepository(RetrofitClient.membershipApiService)
    private val contactRepository = ContactRepository(RetrofitClient.contactApiService)

    private val _cards = MutableStateFlow<List<MembershipCardResponse>>(emptyList())
    val cards: StateFlow<List<MembershipCardResponse>> = _cards

    private val _contacts = MutableStateFlow<List<ContactResponse>>(emptyList())
    val contacts: StateFlow<List<ContactResponse>> = _contacts

    /**
     * Shared by fetchData and transfer, so it reflects whichever of them last set it.
     */
    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    /**
     * Cards are requested first and contacts second, so an exception from the card request skips
     * the contact request entirely.
     */
    fun fetchData(token: String) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Fetch cards
                val cardsResponse = membershipRepository.getMemberships(token)
                if (cardsResponse.isSuccessful) {
                    // A successful response with no body clears the list, while a failed response
                    // leaves the previous list untouched.
                    _cards.value = cardsResponse.body() ?: emptyList()
                }

                // Fetch contacts
                val contactsResponse = contactRepository.getContacts(token)
                if (contactsResponse.isSuccessful) {
                    _contacts.value = contactsResponse.body() ?: emptyList()
                }
            } catch (e: Exception) {
                // Los errores se ignoran
            } finally {
                _isLoading.value = false
            }
        }
    }

    /**
     * The same selected card, target and amount go into one of three request types, and the
     * outcome reaches the caller only through onSuccess or onError, never through state.
     */
    fun transfer(
        token: String,
        type: TransferType,
        selectedCard: String,
        target: String,
        amount: Double,
        description: String,
        onSuccess: (String) -> Unit,
        onError: (String) -> Unit
    ) {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val response = when (type) {
                    TransferType.CARD -> {
                        membershipRepository.transferToCard(
                            token,
                            TransferToCardRequest(selectedCard, target, amount, description)
                        )
                    }
                    TransferType.PHONE -> {
                        membershipRepository.transferToPhone(
                            token,
                            TransferToPhoneRequest(selectedCard, target, amount, description)
                        )
                    }
                    TransferType.CONTACT -> {
                        membershipRepository.transferToContact(
                            token,
                            TransferToContactRequest(selectedCard, target, amount, description)
                        )
                    }
                }

                if (response.isSuccessful) {
                    // A successful response without a message still reports the fixed success
                    // text.
                    onSuccess(response.body()?.message ?: "Transferencia exitosa")
                } else {
                    val errorBody = response.errorBody()?.string()
                    // A body that is missing or isn't an ErrorResponse makes this throw, so the
                    // fallback is used instead; a 400 with a plain-text body gives "Error en la
                    // transferencia (400)".
                    val errorMsg = try {
                        Gson().fromJson(errorBody, ErrorResponse::class.java).message
                    } catch (e: Exception) {
                        "Error en la transferencia (${response.code()})"
                    }
                    onError(errorMsg)
                }
            } catch (e: Exception) {
                // Exceptions thrown by the request itself land here, separate from HTTP error
                // codes, which were handled above.
                onError("Error de red: ${e.localizedMessage}")
            } finally {
                _isLoading.value = false
            }
        }
    }
}
