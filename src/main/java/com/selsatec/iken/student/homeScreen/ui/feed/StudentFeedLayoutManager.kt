/*
 * Linear layout manager whose smoothScrollToPosition uses its own LinearSmoothScroller with a
 * fixed pace per inch, scaled by screen density.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import android.content.Context
import android.util.DisplayMetrics

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class StudentFeedLayoutManager constructor(
    private var fragment: StudentFeedFragment,
    context: Context?
) : LinearLayoutManager(context) {

    public override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State,
        position: Int
    ) {
        val smoothScroller: LinearSmoothScroller =
            object : LinearSmoothScroller(fragment.getContext()) {
                // Milliseconds to scroll one inch; dividing by densityDpi gives milliseconds per
                // pixel.
                private val SPEED: Float = 10000f
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    // For example, at 480 dpi this returns 10000 / 480, about 20.8 ms per pixel.
                    return SPEED / displayMetrics.densityDpi
                }
            }
        smoothScroller.targetPosition = position
        this.startSmoothScroll(smoothScroller)
    }
}
