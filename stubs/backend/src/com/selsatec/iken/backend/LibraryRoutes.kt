package com.selsatec.iken.backend

/** Routes of the backend replacement for bookmarks, downloads, books, live classes. */
class LibraryRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
