// Stand-in for com.algolia.instantsearch.helper.android.list.autoScrollToStart (InstantSearch
// Android, not served in the version the app calls): the list goes back to its top when the adapter's
// hits are replaced.
package com.algolia.instantsearch.helper.android.list

import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.autoScrollToStart(adapter: RecyclerView.Adapter<*>) {
    adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            scrollToPosition(0)
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            if (positionStart == 0) scrollToPosition(0)
        }
    })
}
