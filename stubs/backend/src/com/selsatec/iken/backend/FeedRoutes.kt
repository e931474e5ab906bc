package com.selsatec.iken.backend

/** Routes of the backend replacement for feed and its filter. */
class FeedRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
