/*
 * Sends login and device-token registration requests through the shared Retrofit auth service and
 * turns every outcome into a simple result. Login maps a 2xx response with a body to
 * AuthResult.Success, and maps an empty body, an HTTP error or a thrown exception to
 * AuthResult.Error with a readable message. Token registration reduces its outcome to a Boolean.
 * No exception escapes either method.
 */
package com.example.devalery.data.repository

import com.example.devalery.data.model.ApiError
import com.example.devalery.data.model.LoginRequest
import com.example.devalery.data.model.RegisterTokenRequest
import com.example.devalery.data.network.RetrofitClient
import com.google.gson.Gson

class AuthRepository {

    private val api = RetrofitClient.authApiService
    private val membershipApi = RetrofitClient.membershipApiService
    private val gson = Gson()

    /**
     * Llama al endpoint de login.
     * Retorna el LoginResponse si las credenciales son válidas,
     * o un mensaje de error descriptivo.
     */
    suspend fun login(email: String, password: String): AuthResult {
        return try {
            val response = api.login(LoginRequest(email = email, password = password))

            if (response.isSuccessful) {
                val body = response.body()
                if (body != null) {
                    AuthResult.Success(body)
                } else {
                    AuthResult.Error("Respuesta vacía del servidor")
                }
            } else {
                // Intentar parsear el ApiError del backend
                val errorBody = response.errorBody()?.string()
                // A malformed error body makes Gson throw, which is caught here and yields null,
                // so the message falls back below.
                val apiError = try {
                    gson.fromJson(errorBody, ApiError::class.java)
                } catch (e: Exception) { null }

                // The fallback order is detail, then title, then the status code; for example, a
                // 401 with an unparsable body gives "Error 401".
                val message = apiError?.detail
                    ?: apiError?.title
                    ?: "Error ${response.code()}"

                AuthResult.Error(message)
            }
        } catch (e: Exception) {
            // Network and other failures end up here; an exception without a message gives the
            // fixed connection text.
            AuthResult.Error(e.message ?: "Error de conexión")
        }
    }

    /**
     * Registra el FCM token del dispositivo en el backend.
     */
    suspend fun registerDeviceToken(authToken: String, fcmToken: String): Boolean {
        return try {
            // The caller must pass the raw token, because "Bearer " is always prepended here.
            val response = api.registerDeviceToken(
                authHeader = "Bearer $authToken",
                request = RegisterTokenRequest(fcmToken = fcmToken)
            )
            // Any non-2xx status gives false and the response body is never read.
            response.isSuccessful
        } catch (e: Exception) {
            false
        }
    }
}
