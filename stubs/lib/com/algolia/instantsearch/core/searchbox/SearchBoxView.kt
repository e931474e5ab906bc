// Stand-in for com.algolia.instantsearch.core.searchbox.SearchBoxView (InstantSearch Android, not
// served in the version the app calls): a field whose text changes are reported as queries.
package com.algolia.instantsearch.core.searchbox

interface SearchBoxView {
    var onQueryChanged: ((String?) -> Unit)?
    var onQuerySubmitted: ((String?) -> Unit)?
    fun setText(text: String?)
}
