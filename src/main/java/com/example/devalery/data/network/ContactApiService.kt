/*
 * Declares the contact calls, each authorized by the header the caller passes. Listing returns all
 * of the user's contacts and adding returns the stored contact. Deleting puts the contact's id in
 * the path and answers with an empty body, so callers can only check the status code. Every call
 * here carries the header, so a 401 from any of them triggers RetrofitClient's unauthorized
 * callback.
 */
package com.example.devalery.data.network

import com.example.devalery.data.model.AddContactRequest
import com.example.devalery.data.model.ContactResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface ContactApiService {

    @GET("api/contacts")
    suspend fun getContacts(@Header("Authorization") authHeader: String): Response<List<ContactResponse>>

    @POST("api/contacts")
    suspend fun addContact(
        @Header("Authorization") authHeader: String,
        @Body request: AddContactRequest
    ): Response<ContactResponse>

    @DELETE("api/contacts/{contactId}")
    suspend fun deleteContact(
        @Header("Authorization") authHeader: String,
        @Path("contactId") contactId: String
    ): Response<Unit>
}
