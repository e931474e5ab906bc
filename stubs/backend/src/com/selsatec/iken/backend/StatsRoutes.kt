package com.selsatec.iken.backend

/** Routes of the backend replacement for stats: progress and performance. */
class StatsRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
