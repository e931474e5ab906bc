/*
 * Performs the insert branch of the home-screen upsert through the observer's view model
 * repository.
 */
package com.selsatec.iken.extensions.database.viewModel

import java.util.concurrent.Callable

class InsertCallable(private val observer: InsertDataObserver):Callable<Long> {
    override fun call(): Long {
        return observer.model.repository.insert(observer.homeScreenEntity)
    }
}
