package com.selsatec.iken.student.homeScreen.ui.test.createTest

import androidx.recyclerview.widget.RecyclerView

/**
 * Stops any scroll the student starts by dragging, so questions change only through the adapter's
 * callbacks.
 */
class TestQuestionScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            recyclerView.stopScroll()
        }
    }
}
