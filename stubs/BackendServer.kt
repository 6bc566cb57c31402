// An in-memory stand-in for the DeValery app's REST backend, for tests and local runs.
// It is NOT the real server: data lives in memory, is seeded fresh for every instance and is lost
// on stop. Built only on the JDK's com.sun.net.httpserver.HttpServer and Gson.
package com.example.devalery.stubs

import com.example.devalery.data.model.ApiError
import com.example.devalery.data.model.ContactResponse
import com.example.devalery.data.model.ErrorResponse
import com.example.devalery.data.model.LoginResponse
import com.example.devalery.data.model.MembershipCardResponse
import com.example.devalery.data.model.TransactionResponse
import com.example.devalery.data.model.TransferResponse
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class BackendServer(private val requestedPort: Int = 0) {

    private class User(val id: String, val fullName: String, val email: String, val password: String, val phone: String) {
        var fcmToken: String? = null
    }

    private class Card(
        val id: String, val owner: User, val currency: String, val number: String,
        var balance: Double, val symbol: String, val isDefault: Boolean = false
    )

    private class Operation(
        val id: String, val seq: Long, val card: Card, val amount: Double, val isCredit: Boolean,
        val date: Instant, val description: String?, var reference: String?
    )

    /** A finished answer: status code and an object to serialize (null = no body). */
    private class Reply(val code: Int, val body: Any? = null)

    /** Thrown anywhere in request handling to answer with the given reply. */
    private class Fail(val reply: Reply) : RuntimeException()

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val lock = Any()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    // ---- state (guarded by lock), freshly seeded per instance ----
    private val users = mutableListOf<User>()
    private val cards = mutableListOf<Card>()
    private val contacts = mutableMapOf<String, MutableList<ContactResponse>>() // userId -> contacts
    private val operations = mutableListOf<Operation>()
    private val tokens = mutableMapOf<String, User>()
    private var nextOperation = 1L
    private var nextContact = 4

    init {
        val pedro = User("1", "Pedro Luis Ramos", "pedro@devalery.test", "devalery123", "+5350000010")
        val ana = User("2", "Ana Torres", "ana@devalery.test", "ana12345", "+5350000001")
        users += listOf(pedro, ana)
        val c1 = Card("c1", pedro, "USD", "1234567812345055", 1500.00, "$", isDefault = true)
        cards += listOf(c1, Card("c2", pedro, "CUP", "1234567812349161", 400000.00, "CUP"),
            Card("c3", ana, "USD", "4000123412341234", 100.00, "$"))
        contacts[pedro.id] = mutableListOf(ContactResponse("k1", "Ana Torres", "+5350000001"),
            ContactResponse("k2", "Luis Gómez", "+5350000002"), ContactResponse("k3", "María García", "+5352345678"))
        contacts[ana.id] = mutableListOf()
        val start = Instant.parse("2026-01-01T10:00:00Z")
        for (i in 1..15) {
            addOperation(c1, 5.0 + i, isCredit = i % 2 == 1, start.plus(i.toLong(), ChronoUnit.HOURS), "Operación $i")
        }
    }

    val port: Int get() = server?.address?.port ?: requestedPort
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): BackendServer {
        check(server == null) { "already started" }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0)
        val ex = Executors.newCachedThreadPool()
        s.executor = ex
        s.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        s.start()
        server = s
        executor = ex
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    // ---- HTTP plumbing ----

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val auth = ex.requestHeaders.getFirst("Authorization")
            synchronized(lock) { route(ex.requestMethod.uppercase(), ex.requestURI.path, ex.requestURI.rawQuery, auth, body) }
        } catch (f: Fail) {
            f.reply
        } catch (e: Exception) {
            Reply(500, ErrorResponse("Error interno: ${e.message}"))
        }
        if (reply.body == null) {
            ex.sendResponseHeaders(reply.code, -1)
        } else {
            val bytes = gson.toJson(reply.body).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(reply.code, bytes.size.toLong())
            ex.responseBody.write(bytes)
        }
    }

    private fun route(method: String, path: String, query: String?, auth: String?, body: String): Reply {
        fun allow(vararg methods: String) {
            if (method !in methods) throw Fail(Reply(405, ErrorResponse("Método no permitido")))
        }
        return when {
            path == "/api/auth/login" -> { allow("POST"); login(json(body)) }
            path == "/api/auth/device-token" -> { allow("POST"); deviceToken(user(auth), json(body)) }
            path == "/api/memberships" -> { allow("GET"); Reply(200, cardsOf(user(auth)).map { it.toResponse() }) }
            path.startsWith("/api/memberships/transfer/") && path.substringAfterLast('/') in setOf("card", "phone", "contact") &&
                path.count { it == '/' } == 4 -> { allow("POST"); transfer(user(auth), path.substringAfterLast('/'), json(body)) }
            path == "/api/transactions" -> { allow("GET"); transactions(user(auth), query) }
            path == "/api/contacts" -> {
                allow("GET", "POST")
                if (method == "GET") Reply(200, contactsOf(user(auth))) else addContact(user(auth), json(body))
            }
            path.startsWith("/api/contacts/") && path.count { it == '/' } == 3 && path.length > "/api/contacts/".length -> {
                allow("DELETE"); deleteContact(user(auth), path.removePrefix("/api/contacts/"))
            }
            else -> Reply(404, ErrorResponse("Recurso no encontrado"))
        }
    }

    private fun bad(message: String): Nothing = throw Fail(Reply(400, ErrorResponse(message)))

    private fun json(body: String): JsonObject = try {
        JsonParser.parseString(body).asJsonObject
    } catch (e: Exception) {
        bad("JSON inválido")
    }

    private fun JsonObject.str(name: String): String? = try {
        get(name)?.takeUnless { it.isJsonNull }?.asString
    } catch (e: Exception) {
        bad("JSON inválido: campo $name")
    }

    private fun JsonObject.num(name: String): Double = try {
        get(name)?.takeUnless { it.isJsonNull }?.asDouble ?: 0.0
    } catch (e: Exception) {
        bad("JSON inválido: campo $name")
    }

    private fun user(auth: String?): User {
        val token = auth?.takeIf { it.startsWith("Bearer ", ignoreCase = true) }?.substring(7)?.trim()
        return tokens[token] ?: throw Fail(Reply(401, ApiError(
            "https://tools.ietf.org/html/rfc7235#section-3.1", "Unauthorized", 401, "Token inválido o ausente")))
    }

    // ---- endpoints ----

    private fun login(req: JsonObject): Reply {
        val email = req.str("email")?.trim().orEmpty()
        val password = req.str("password").orEmpty()
        if (email.isBlank() || password.isBlank()) {
            return Reply(400, ApiError("https://tools.ietf.org/html/rfc7231#section-6.5.1",
                "Email y contraseña son obligatorios", 400, null))
        }
        val user = users.firstOrNull { it.email.equals(email, ignoreCase = true) && it.password == password }
            ?: return Reply(401, ApiError("https://tools.ietf.org/html/rfc7235#section-3.1",
                "Unauthorized", 401, "Correo o contraseña incorrectos"))
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        val expiresAt = Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS).toString()
        return Reply(200, LoginResponse(token, expiresAt, user.id, user.fullName, user.email, null))
    }

    private fun deviceToken(user: User, req: JsonObject): Reply {
        val fcm = req.str("fcmToken")
        if (fcm.isNullOrBlank()) bad("El token del dispositivo es obligatorio")
        user.fcmToken = fcm
        return Reply(200)
    }

    private fun transfer(user: User, kind: String, req: JsonObject): Reply {
        val selected = req.str("selectedCard")
        val source = cardsOf(user).firstOrNull { it.number == selected }
            ?: bad("Tarjeta de origen no válida")
        val amount = req.num("amount")
        if (!(amount > 0)) bad("El monto debe ser mayor a 0")
        val target: Card = when (kind) {
            "card" -> cards.firstOrNull { it.number == req.str("recipientCard") && it !== source }
                ?: bad("Tarjeta de destino no encontrada")
            "phone" -> users.firstOrNull { it.phone == req.str("recipientPhone") && it !== user }?.let(::mainCard)
                ?: bad("No existe un usuario con ese teléfono")
            else -> {
                val contact = contactsOf(user).firstOrNull { it.contactId == req.str("contactId") }
                    ?: bad("Contacto no encontrado")
                users.firstOrNull { it.phone == contact.phone && it !== user }?.let(::mainCard)
                    ?: bad("El contacto no tiene cuenta")
            }
        }
        if (amount > source.balance) bad("Saldo insuficiente")
        source.balance = cents(source.balance - amount)
        target.balance = cents(target.balance + amount)
        val description = req.str("description")?.takeIf { it.isNotBlank() } ?: "Transferencia"
        val now = Instant.now().truncatedTo(ChronoUnit.MILLIS)
        val debit = addOperation(source, amount, isCredit = false, now, description)
        val credit = addOperation(target, amount, isCredit = true, now, description)
        debit.reference = credit.id
        credit.reference = debit.id
        return Reply(200, TransferResponse("Transferencia realizada con éxito", debit.id))
    }

    private fun transactions(user: User, query: String?): Reply {
        val params = query.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        val page = params["page"]?.let { it.toIntOrNull() ?: bad("page debe ser un número") } ?: 1
        val pageSize = params["pageSize"]?.let { it.toIntOrNull() ?: bad("pageSize debe ser un número") } ?: 10
        if (page < 1 || pageSize < 1) bad("page y pageSize deben ser mayores o iguales a 1")
        val mine = cardsOf(user).toSet()
        val sorted = operations.filter { it.card in mine }
            .sortedWith(compareByDescending<Operation> { it.date }.thenByDescending { it.seq })
        val offset = (page - 1).toLong() * pageSize
        val slice = if (offset >= sorted.size) emptyList() else sorted.drop(offset.toInt()).take(pageSize)
        return Reply(200, slice.map { it.toResponse() })
    }

    private fun addContact(user: User, req: JsonObject): Reply {
        val name = req.str("name")?.trim().orEmpty()
        val phone = req.str("phone")?.trim().orEmpty()
        if (name.isEmpty() || phone.isEmpty()) bad("El nombre y el teléfono son obligatorios")
        val contact = ContactResponse("k${nextContact++}", name, phone)
        contactsOf(user) += contact
        return Reply(201, contact)
    }

    private fun deleteContact(user: User, contactId: String): Reply {
        if (!contactsOf(user).removeIf { it.contactId == contactId }) {
            return Reply(404, ErrorResponse("Contacto no encontrado"))
        }
        return Reply(204)
    }

    // ---- helpers over the state ----

    private fun cardsOf(user: User) = cards.filter { it.owner === user }
    private fun contactsOf(user: User) = contacts.getOrPut(user.id) { mutableListOf() }
    private fun mainCard(user: User) = cardsOf(user).let { own -> own.firstOrNull { it.isDefault } ?: own.firstOrNull() }
    private fun cents(value: Double) = Math.round(value * 100) / 100.0

    private fun addOperation(card: Card, amount: Double, isCredit: Boolean, date: Instant, description: String?): Operation {
        val seq = nextOperation++
        return Operation("t$seq", seq, card, amount, isCredit, date, description, null).also { operations += it }
    }

    private fun Card.toResponse(): MembershipCardResponse {
        val last4 = number.takeLast(4)
        return MembershipCardResponse(
            membershipCardID = id, cardHolder = owner.fullName, cardNumber = number,
            maskedCardNumber = "**** **** **** $last4", formattedCardNumber = number.chunked(4).joinToString(" "),
            last4Digits = last4, currency = currency, currencySymbol = symbol, balance = balance,
            balanceString = String.format(Locale.US, "%,.2f %s", balance, currency),
            status = "Active", isActive = true, isDefault = isDefault, dateExpired = "12/28",
            createdAt = "2025-01-15T12:00:00Z"
        )
    }

    private fun Operation.toResponse() = TransactionResponse(
        membershipCardTransactionID = id, membershipCardID = card.id, amount = amount,
        amountString = (if (isCredit) "+" else "-") + card.symbol + String.format(Locale.US, "%.2f", amount),
        transactionType = if (isCredit) "Credit" else "Debit", isCredit = isCredit, transactionDate = date.toString(),
        status = "Approved", description = description, reference = reference,
        cardCurrency = card.currency, cardCurrencySymbol = card.symbol, cardLast4Digits = card.number.takeLast(4)
    )
}

/** Runs the stand-in alone: port from args[0] (default 8080). Blocks until the process is killed. */
fun main(args: Array<String>) {
    val server = BackendServer(args.firstOrNull()?.toInt() ?: 8080).start()
    println("DeValery stand-in backend listening on ${server.baseUrl}")
    println("Seeded account: pedro@devalery.test / devalery123 (also ana@devalery.test / ana12345)")
    Thread.currentThread().join()
}
