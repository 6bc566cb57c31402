/*
 * Builds the single Retrofit instance that every API interface in the app shares. It also watches
 * each response for a 401 on a call that sent a token. The properties initialize top to bottom on
 * first use of the object: the base URL is read once, then the OkHttp client, then Retrofit, then
 * one service per interface. Changing the system property afterwards has no effect, which is why
 * TestBackend keeps one port. init can be called at any time, and the latest callback replaces the
 * previous one.
 */
package com.example.devalery.data.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    /**
     * The backend's address is the system property devalery.baseUrl; without it, the development
     * machine as the emulator sees it.
     */
    private val baseUrl = System.getProperty("devalery.baseUrl") ?: "http://10.0.2.2:8080/"

    /**
     * Volatile because init writes it on one thread while the interceptor reads it on whichever
     * thread OkHttp runs the call.
     */
    @Volatile
    private var onUnauthorized: (() -> Unit)? = null

    /**
     * Registers what runs when the server answers 401 to a call that carried a token.
     */
    fun init(onUnauthorized: () -> Unit) {
        this.onUnauthorized = onUnauthorized
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request()
            val response = chain.proceed(request)
            // A rejected sign-in carries no token, so it is not a session expiry.
            if (response.code == 401 && request.header("Authorization") != null) {
                // The callback runs before the response reaches the caller, on the call's thread,
                // and the 401 is still returned unchanged.
                onUnauthorized?.invoke()
            }
            response
        }
        .build()

    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val authApiService: AuthApiService = retrofit.create(AuthApiService::class.java)
    val membershipApiService: MembershipApiService = retrofit.create(MembershipApiService::class.java)
    val contactApiService: ContactApiService = retrofit.create(ContactApiService::class.java)
    val transactionApiService: TransactionApiService = retrofit.create(TransactionApiService::class.java)
}
