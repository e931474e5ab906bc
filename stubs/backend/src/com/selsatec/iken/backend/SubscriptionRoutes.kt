package com.selsatec.iken.backend

/** Routes of the backend replacement for subscriptions, coupons and payments (always unpaid). */
class SubscriptionRoutes(private val backend: Backend) {
    fun register(r: Router) {
    }
}
