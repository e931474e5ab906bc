/*
 * Draws date headers from the recycler_section_header_homework layout over a RecyclerView:
 * getItemOffsets reserves headerOffset pixels above section-start rows, and onDrawOver inflates
 * the layout once, sizes it, then for each visible child sets the text from SectionCallback and
 * draws the header above that child whenever the title changes or a section starts.
 */
package com.selsatec.iken.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R

/**
 * Draws a date header of height [headerOffset] above each row that starts a section; when [sticky],
 * the header of the section at the top stays pinned while its rows scroll under it.
 */
class RecyclerSectionItemHomeworkDecoration(
    private val headerOffset: Int,
    private val sticky: Boolean,
    private val sectionCallback: SectionCallback
) : RecyclerView.ItemDecoration() {

    private var headerView: View? = null
    private var header: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        if (pos != RecyclerView.NO_POSITION && sectionCallback.isSection(pos)) outRect.top = headerOffset
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // Inflating against the parent without attaching gives the view layout params from the
        // RecyclerView, which fixLayoutSize reads for the width.
        val view = headerView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.recycler_section_header_homework, parent, false).also {
                headerView = it
                header = it.findViewById(R.id.list_item_section_text)
            }
        fixLayoutSize(view, parent)
        // Starting from an empty string, the first visible child draws its header unless its title
        // is empty and it starts no section, so the top of the list always shows a header when its
        // title is not empty.
        var previousHeader: CharSequence? = ""
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val title = sectionCallback.getSectionHeader(position)
            // The text is set for every child, but the view is drawn only when the condition below
            // holds; the draw happens at once, so the text drawn is always this child's.
            header?.text = title
            if (previousHeader != title || sectionCallback.isSection(position)) {
                drawHeader(c, child, view)
                previousHeader = title
            }
        }
    }

    private fun drawHeader(c: Canvas, child: View, headerView: View) {
        c.save()
        // With headerOffset 40 and a child top at -30, sticky draws at max(0, -70) = 0, pinned at
        // the top; otherwise at -70, out of view.
        if (sticky) c.translate(0f, Math.max(0, child.top - headerView.height).toFloat())
        else c.translate(0f, (child.top - headerView.height).toFloat())
        headerView.draw(c)
        c.restore()
    }

    private fun fixLayoutSize(view: View, parent: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY)
        // The width follows the header's own layout params within the list's width less its
        // horizontal padding: with match_parent, a 1080-pixel list with 16 pixels on each side
        // gives an exact 1048.
        val childWidth = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        view.measure(childWidth, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }

    interface SectionCallback {
        fun isSection(position: Int): Boolean
        fun getSectionHeader(position: Int): CharSequence?
    }
}
