// Stand-in for com.algolia.instantsearch.helper.searchbox.SearchBoxConnector and connectView
// (InstantSearch Android, not served in the version the app calls): while connected, each query typed
// into the connected search box is set on the searcher, which then searches.
package com.algolia.instantsearch.helper.searchbox

import com.algolia.instantsearch.core.connection.Connection
import com.algolia.instantsearch.core.connection.ConnectionImpl
import com.algolia.instantsearch.core.searchbox.SearchBoxView
import com.algolia.instantsearch.core.searcher.Searcher

class SearchBoxConnector<R>(val searcher: Searcher<R>) : ConnectionImpl() {

    fun query(text: String?) {
        if (!isConnected) return
        searcher.setQuery(text)
        searcher.searchAsync()
    }
}

fun SearchBoxConnector<*>.connectView(view: SearchBoxView): Connection {
    val connector = this
    return object : ConnectionImpl() {
        override fun connect() {
            super.connect()
            view.onQueryChanged = { connector.query(it) }
            view.onQuerySubmitted = { connector.query(it) }
        }

        override fun disconnect() {
            super.disconnect()
            view.onQueryChanged = null
            view.onQuerySubmitted = null
        }
    }
}
