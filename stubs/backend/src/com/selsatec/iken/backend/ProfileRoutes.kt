package com.selsatec.iken.backend

/** Routes of the backend replacement for profile, settings, account, feedback, parents. */
class ProfileRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
