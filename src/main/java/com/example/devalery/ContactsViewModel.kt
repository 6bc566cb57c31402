/*
 * Holds the contact list, a loading flag and an error message as StateFlows, and runs fetch, add
 * and delete requests through ContactRepository. All three go through request, which sets the
 * flags around the call and changes the list only on a successful HTTP response. Fetch replaces
 * the list, add appends the returned contact, and delete removes a contact by id.
 */
package com.example.devalery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.devalery.data.model.ContactResponse
import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.ContactRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import retrofit2.Response

// ViewModel para manejar los contactos
class ContactsViewModel : ViewModel() {
    private val repository = ContactRepository(RetrofitClient.contactApiService)

    private val _contacts = MutableStateFlow<List<ContactResponse>>(emptyList())
    val contacts: StateFlow<List<ContactResponse>> = _contacts

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    fun fetchContacts(token: String) {
        // A successful response with a null body clears the list; it does not keep the old one.
        request({ repository.getContacts(token) }) { _contacts.value = it ?: emptyList() }
    }

    fun addContact(token: String, name: String, phone: String) {
        // The list is updated only locally, with no refetch, and a null body leaves it as it was.
        request({ repository.addContact(token, name, phone) }) { added ->
            added?.let { _contacts.value = _contacts.value + it }
        }
    }

    fun deleteContact(token: String, contactId: String) {
        request({ repository.deleteContact(token, contactId) }) {
            // Removes every contact with this id, whatever the response body holds.
            _contacts.value = _contacts.value.filterNot { it.contactId == contactId }
        }
    }

    /**
     * On an HTTP failure the list stays as it was; only the error changes.
     */
    private fun <T> request(call: suspend () -> Response<T>, onSuccess: (T?) -> Unit) {
        viewModelScope.launch {
            _isLoading.value = true
            // The previous error is cleared before each call, so a message from an earlier request
            // disappears.
            _errorMessage.value = null

            try {
                val response = call()

                if (response.isSuccessful) {
                    onSuccess(response.body())
                } else {
                    // A non-2xx response becomes text such as "Error: 404 Not Found", while a
                    // thrown exception becomes the generic connection message. finally clears
                    // loading on every path.
                    _errorMessage.value = "Error: ${response.code()} ${response.message()}"
                }
            } catch (e: Exception) {
                _errorMessage.value = "Error de conexión"
            } finally {
                _isLoading.value = false
            }
        }
    }
}
