package com.selsatec.iken.backend

/** Routes of the backend replacement for tests and challenges. */
class TestRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
