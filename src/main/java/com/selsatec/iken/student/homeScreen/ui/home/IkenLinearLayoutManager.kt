/*
 * Lays items out linearly and forces each item's size along the scroll axis to an equal share of
 * the layout's current width or height. Params it generates get that size. checkLayoutParams
 * rejects params whose width differs, so RecyclerView passes them back through
 * generateLayoutParams to be resized.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class IkenLinearLayoutManager(
    context: Context,
    orientation: Int,
    reverseLayout: Boolean,
    val itemsPerPage: Int
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        return super.checkLayoutParams(lp) && lp.width == getItemSize()
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return super.generateDefaultLayoutParams().setProperItemSize()
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams): RecyclerView.LayoutParams {
        return super.generateLayoutParams(lp).setProperItemSize()
    }

    /**
     * Sets width for horizontal lists and height for vertical ones and returns the same params
     * object.
     */
    private fun RecyclerView.LayoutParams.setProperItemSize(): RecyclerView.LayoutParams {
        // Example: horizontal, width 1000, itemsPerPage 3 gives round(333.33) = 333 pixels; before
        // the view is measured width is 0, so items get 0.
        val itemSize = getItemSize()
        if (orientation == HORIZONTAL) {
            width = itemSize
        } else {
            height = itemSize
        }
        return this
    }

    // Splits the extent along the scroll axis evenly between itemsPerPage items.
    private fun getItemSize() =
        Math.round((if (orientation == HORIZONTAL) width else height) / itemsPerPage.toFloat())
}
