/*
 * Declares the two auth calls as suspending Retrofit endpoints. Login sends no Authorization
 * header, so RetrofitClient's interceptor never counts a rejected sign-in as an expired session.
 * Device-token registration carries the header, and only its status code matters because the body
 * is Unit.
 */
package com.example.devalery.data.network

import com.example.devalery.data.model.LoginRequest
import com.example.devalery.data.model.LoginResponse
import com.example.devalery.data.model.RegisterTokenRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface AuthApiService {

    @POST("api/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<LoginResponse>

    @POST("api/auth/device-token")
    suspend fun registerDeviceToken(
        @Header("Authorization") authHeader: String,
        @Body request: RegisterTokenRequest
    ): Response<Unit>
}
