package com.selsatec.iken.backend

/** Each area of the app registers its routes in a file of its own. */
fun registerAreas(backend: Backend) {
    val r = backend.router
    HomeRoutes(backend).register(r)
    FeedRoutes(backend).register(r)
    val learn = LearnRoutes(backend).also { it.register(r) }
    TestRoutes(backend).register(r)
    StatsRoutes(backend, learn).register(r)
    ChatRoutes(backend).register(r)
    ProfileRoutes(backend).register(r)
    LibraryRoutes(backend).register(r)
    SubscriptionRoutes(backend).register(r)
}
