package com.selsatec.iken.backend

import com.google.gson.JsonObject

/**
 * Students of the backend replacement and their access tokens, shared by every area. The auth routes
 * (sign-up, login, OTP, passwords) are registered here as the onboarding work brings them in.
 */
class Accounts(private val backend: Backend) {
    val users = mutableListOf<JsonObject>()
    val tokens = HashMap<String, Int>()
    private var nextId = 1

    init {
        backend.data("accounts").getAsJsonArray("users")?.forEach { users.add(it.asJsonObject) }
        nextId = (users.maxOfOrNull { it.get("id").asInt } ?: 0) + 1
    }

    fun newId(): Int = nextId++

    fun byId(id: Int): JsonObject? = users.firstOrNull { it.get("id").asInt == id }

    /** A new token for the user, as the app sends it back in "Authorization: Bearer ...". */
    fun issueToken(id: Int): String {
        val token = "token-$id-${java.util.UUID.randomUUID()}"
        tokens[token] = id
        return token
    }

    fun byToken(header: String?): JsonObject? {
        val token = header?.removePrefix("Bearer")?.trim() ?: return null
        return tokens[token]?.let { byId(it) }
    }

    fun register(router: Router) {
    }
}
