/*
 * Owns the backend server that every test uses, through static state that lasts for the whole JVM
 * run. The first restart passes port 0, and the port the server reports is kept and reused for
 * every later restart. That matters because RetrofitClient reads the base-URL property only once.
 * stop when nothing is running does nothing, so tests can call it freely before a restart.
 */
package com.example.devalery

import com.example.devalery.stubs.BackendServer

/**
 * One backend port for the whole run, since RetrofitClient reads the base-URL setting once; each
 * restart seeds the data afresh on that port.
 */
object TestBackend {
    private var server: BackendServer? = null
    var port = 0
        private set

    fun restart(): BackendServer {
        stop()
        // Reusing the same port keeps the base URL that RetrofitClient already holds valid, and
        // the property is set again for StartExample to print.
        return BackendServer(port).start().also {
            server = it
            port = it.port
            System.setProperty("devalery.baseUrl", it.baseUrl)
        }
    }

    fun stop() {
        server?.stop()
        server = null
    }
}
