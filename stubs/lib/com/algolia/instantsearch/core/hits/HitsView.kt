// Stand-in for com.algolia.instantsearch.core.hits (InstantSearch Android, not served in the version
// the app calls): a view of hits, and the connection that shows each response of a searcher in it.
package com.algolia.instantsearch.core.hits

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.searcher.Searcher

interface HitsView<T> {
    fun setHits(hits: List<T>)
}

/** While connected, each response of the searcher goes to the view as the hits [presenter] picks from it. */
fun <R, T> Searcher<R>.connectHitsView(view: HitsView<T>, presenter: (R) -> List<T>): Connection {
    val searcher = this
    return object : ConnectionImpl() {
        private val listener: (R) -> Unit = { view.setHits(presenter(it)) }

        override fun connect() {
            super.connect()
            searcher.addResponseListener(listener)
        }

        override fun disconnect() {
            super.disconnect()
            searcher.removeResponseListener(listener)
        }
    }
}
