/*
 * Declares the paged transaction history call. The page and size go out as query parameters, and
 * TransactionsViewModel starts at page 1 and asks for PAGE_SIZE rows each time.
 */
package com.example.devalery.data.network

import com.example.devalery.data.model.TransactionResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface TransactionApiService {

    /**
     * Newest first; page starts at 1.
     */
    @GET("api/transactions")
    suspend fun getTransactions(
        @Header("Authorization") authHeader: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Response<List<TransactionResponse>>
}
