package com.selsatec.iken.backend

/** Routes of the backend replacement for home shell, home tab, search, logout. */
class HomeRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
