// Stand-in for com.algolia.instantsearch.core.searcher.Searcher (InstantSearch Android, not served in
// the version the app calls): runs a query and hands each response to its listeners on the main thread.
package com.algolia.instantsearch.core.searcher

interface Searcher<R> {
    fun setQuery(text: String?)
    fun searchAsync()
    fun cancel()
    fun addResponseListener(listener: (R) -> Unit)
    fun removeResponseListener(listener: (R) -> Unit)
}
