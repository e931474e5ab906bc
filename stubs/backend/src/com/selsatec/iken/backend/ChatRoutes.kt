package com.selsatec.iken.backend

/** Routes of the backend replacement for chat, messages, notifications. */
class ChatRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
