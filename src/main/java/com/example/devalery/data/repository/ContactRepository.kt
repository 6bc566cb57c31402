/*
 * Lists, adds and deletes contacts by forwarding each call to the injected ContactApiService with
 * a "Bearer " header built from the raw token. Each method returns the Retrofit Response
 * unchanged, so callers must check isSuccessful and body themselves. No exception is caught here,
 * so network failures reach the caller.
 */
package com.example.devalery.data.repository

import com.example.devalery.data.model.AddContactRequest
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.data.network.ContactApiService
import retrofit2.Response

class ContactRepository(
    private val apiService: ContactApiService
) {

    /**
     * Obtiene la lista de contactos desde el backend
     */
    suspend fun getContacts(token: String): Response<List<ContactResponse>> {
        // The token must not already carry the prefix, since "Bearer " is always added.
        return apiService.getContacts("Bearer $token")
    }

    /**
     * Agrega un nuevo contacto al backend
     */
    suspend fun addContact(
        token: String,
        name: String,
        phone: String
    ): Response<ContactResponse> {

        val request = AddContactRequest(
            name = name,
            phone = phone
        )

        return apiService.addContact(
            "Bearer $token",
            request
        )
    }

    /**
     * Elimina un contacto en el backend
     */
    suspend fun deleteContact(
        token: String,
        contactId: String
    ): Response<Unit> {

        // A successful delete carries no body, so only the status code tells the outcome.
        return apiService.deleteContact(
            "Bearer $token",
            contactId
        )
    }
}
