/*
 * Loads membership cards and performs three kinds of transfer, to a card, a phone or a contact,
 * through the injected MembershipApiService. Each method first normalizes the token into a Bearer
 * header and then forwards the caller's request object unchanged. The raw Response is returned,
 * and exceptions propagate.
 */
package com.example.devalery.data.repository

import com.example.devalery.data.model.MembershipCardResponse
import com.example.devalery.data.model.TransferResponse
import com.example.devalery.data.model.TransferToCardRequest
import com.example.devalery.data.model.TransferToContactRequest
import com.example.devalery.data.model.TransferToPhoneRequest
import com.example.devalery.data.network.MembershipApiService
import retrofit2.Response

class MembershipRepository(
    private val apiService: MembershipApiService
) {

    suspend fun getMemberships(token: String): Response<List<MembershipCardResponse>> {

        // For example, "abc" becomes "Bearer abc" and "Bearer abc" stays as it is. The check is
        // case-sensitive, so "bearer abc" becomes "Bearer bearer abc".
        val bearerToken =
            if (!token.startsWith("Bearer ")) "Bearer $token" else token

        return apiService.getMemberships(bearerToken)
    }

    suspend fun transferToCard(
        token: String,
        request: TransferToCardRequest
    ): Response<TransferResponse> {

        val bearerToken =
            if (!token.startsWith("Bearer ")) "Bearer $token" else token

        // No field of the request is checked here before it is sent.
        return apiService.transferToCard(bearerToken, request)
    }

    suspend fun transferToPhone(
        token: String,
        request: TransferToPhoneRequest
    ): Response<TransferResponse> {

        val bearerToken =
            if (!token.startsWith("Bearer ")) "Bearer $token" else token

        return apiService.transferToPhone(bearerToken, request)
    }

    suspend fun transferToContact(
        token: String,
        request: TransferToContactRequest
    ): Response<TransferResponse> {

        val bearerToken =
            if (!token.startsWith("Bearer ")) "Bearer $token" else token

        return apiService.transferToContact(bearerToken, request)
    }
}
