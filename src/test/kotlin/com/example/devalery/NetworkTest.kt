/*
 * Tests the repositories and RetrofitClient against the test backend without any UI, so calls run
 * blocking and no looper is involved. It covers how login errors become messages and how
 * device-token registration reports its result. It also covers when the unauthorized callback
 * fires and that the membership token prefix is added only once. Because RetrofitClient is a
 * process-wide singleton, each test resets the callback afterwards.
 */
package com.example.devalery

import com.example.devalery.data.network.RetrofitClient
import com.example.devalery.data.repository.AuthRepository
import com.example.devalery.data.repository.AuthResult
import com.example.devalery.data.repository.ContactRepository
import com.example.devalery.data.repository.MembershipRepository
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.InetSocketAddress

class NetworkTest {

    @Before
    fun freshBackend() {
        TestBackend.restart()
    }

    @After
    fun reset() {
        // Replaces any counting callback with a no-op, so it cannot leak into later tests.
        RetrofitClient.init {}
    }

    private fun login(email: String, password: String) = runBlocking { AuthRepository().login(email, password) }

    private fun token() = (login(PEDRO, PEDRO_PASSWORD) as AuthResult.Success).data.token

    @Test
    fun loginReturnsTheUserOrTheServersMessage() {
        val success = login(PEDRO, PEDRO_PASSWORD) as AuthResult.Success
        assertEquals("Pedro Luis Ramos", success.data.fullName)
        assertTrue(success.data.token.isNotBlank())
        // detail first, then title when there is no detail
        assertEquals(AuthResult.Error("Correo o contraseña incorrectos"), login(PEDRO, "wrong"))
        assertEquals(AuthResult.Error("Email y contraseña son obligatorios"), login(" ", " "))
    }

    @Test
    fun loginWithoutAnApiErrorFallsBackToTheCodeOrTheConnectionFailure() {
        TestBackend.stop()
        // With nothing listening, the connection fails and login must still return an error, not
        // throw.
        assertTrue(login(PEDRO, PEDRO_PASSWORD) is AuthResult.Error)
        // A proxy in front of a backend that is down answers with no body at all.
        val proxy = HttpServer.create(InetSocketAddress("127.0.0.1", TestBackend.port), 0)
        // A content length of -1 tells HttpServer to send headers only, so the 503 arrives with no
        // body to parse.
        proxy.createContext("/") { it.sendResponseHeaders(503, -1); it.close() }
        proxy.start()
        try {
            // With no error body, the message falls back to the status code.
            assertEquals(AuthResult.Error("Error 503"), login(PEDRO, PEDRO_PASSWORD))
        } finally {
            proxy.stop(0)
        }
    }

    @Test
    fun registerDeviceTokenIsTrueOnlyWhenTheServerTakesIt() = runBlocking {
        val repository = AuthRepository()
        assertTrue(repository.registerDeviceToken(token(), "device-1"))
        // A rejected token and a refused connection both give false rather than an exception.
        assertFalse(repository.registerDeviceToken("unknown", "device-1"))
        TestBackend.stop()
        assertFalse(repository.registerDeviceToken("unknown", "device-1"))
    }

    @Test
    fun unauthorizedSignedInCallRunsTheInitCallback() = runBlocking {
        var expired = 0
        RetrofitClient.init { expired++ }
        login(PEDRO, "wrong")
        // Login sends no Authorization header, so its 401 does not run the callback.
        assertEquals("a rejected sign-in is no expiry", 0, expired)
        assertEquals(200, ContactRepository(RetrofitClient.contactApiService).getContacts(token()).code())
        assertEquals(0, expired)
        // A stale token does carry the header, so the count rises exactly once.
        assertEquals(401, ContactRepository(RetrofitClient.contactApiService).getContacts("stale").code())
        assertEquals(1, expired)
    }

    @Test
    fun membershipTokenIsPrefixedOnlyOnce() = runBlocking {
        val repository = MembershipRepository(RetrofitClient.membershipApiService)
        val token = token()
        assertEquals(2, repository.getMemberships(token).body()!!.size)
        // A token that already has the Bearer prefix must give the same result as a bare one.
        assertEquals(2, repository.getMemberships("Bearer $token").body()!!.size)
    }
}
