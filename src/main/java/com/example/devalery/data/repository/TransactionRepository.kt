/*
 * Fetches one page of transactions, adding "Bearer " to the raw token and passing page and
 * pageSize through without any range check. The raw Response is returned, and exceptions propagate
 * to the caller.
 */
package com.example.devalery.data.repository

import com.example.devalery.data.model.TransactionResponse
import com.example.devalery.data.network.TransactionApiService
import retrofit2.Response

class TransactionRepository(
    private val apiService: TransactionApiService
) {

    suspend fun getTransactions(
        token: String,
        page: Int,
        pageSize: Int
    ): Response<List<TransactionResponse>> {

        return apiService.getTransactions(
            authHeader = "Bearer $token",
            page = page,
            pageSize = pageSize
        )
    }
}
