/*
 * Declares the membership calls: one read of the user's cards and one transfer endpoint for each
 * TransferType. The three transfers share the TransferResponse result and differ only in path and
 * request body, so the caller picks the method that matches the chosen tab. Each call takes the
 * Authorization header from the caller. NetworkTest expects the repository in front of these to
 * add the Bearer prefix only when the token lacks it.
 */
package com.example.devalery.data.network

import com.example.devalery.data.model.MembershipCardResponse
import com.example.devalery.data.model.TransferResponse
import com.example.devalery.data.model.TransferToCardRequest
import com.example.devalery.data.model.TransferToContactRequest
import com.example.devalery.data.model.TransferToPhoneRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface MembershipApiService {

    @GET("api/memberships")
    suspend fun getMemberships(@Header("Authorization") authHeader: String): Response<List<MembershipCardResponse>>

    @POST("api/memberships/transfer/card")
    suspend fun transferToCard(
        @Header("Authorization") authHeader: String,
        @Body request: TransferToCardRequest
    ): Response<TransferResponse>

    @POST("api/memberships/transfer/phone")
    suspend fun transferToPhone(
        @Header("Authorization") authHeader: String,
        @Body request: TransferToPhoneRequest
    ): Response<TransferResponse>

    @POST("api/memberships/transfer/contact")
    suspend fun transferToContact(
        @Header("Authorization") authHeader: String,
        @Body request: TransferToContactRequest
    ): Response<TransferResponse>
}
