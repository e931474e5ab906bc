package com.selsatec.iken.backend

/** Routes of the backend replacement for learn: subjects, chapters, resources, usage, homework. */
class LearnRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
