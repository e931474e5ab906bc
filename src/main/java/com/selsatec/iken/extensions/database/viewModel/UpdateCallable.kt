/*
 * Performs the update branch of the home-screen upsert, passing the observer's entity, id and tag.
 */
package com.selsatec.iken.extensions.database.viewModel

import java.util.concurrent.Callable

class UpdateCallable(private val observer: InsertDataObserver):Callable<Int> {
    override fun call(): Int {
        return observer.model.repository.update(observer.homeScreenEntity,observer.id,observer.tag)
    }
}
