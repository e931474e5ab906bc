/*
 * Draws section headers over a RecyclerView: getItemOffsets leaves headerOffset pixels free above
 * each row that SectionCallback marks as a section start, and onDrawOver paints one reused
 * TextView, sized to the list's width and that height, into those gaps, or pinned at the top in
 * sticky mode.
 */
package com.selsatec.iken.widget

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a header of [headerOffset] pixels above each row where [sectionCallback] starts a section.
 * With [sticky], the header of the section in view stays at the top while its rows scroll under it.
 */
class RecyclerSectionItemDecoration(
    private val headerOffset: Int,
    private val sticky: Boolean,
    private val sectionCallback: SectionCallback
) : RecyclerView.ItemDecoration() {

    interface SectionCallback {
        fun isSection(position: Int): Boolean
        fun getSectionHeader(position: Int): CharSequence?
    }

    private var headerView: TextView? = null

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerOffset
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        // The TextView is made on the first draw and then reused; it is never attached to a
        // parent, so only its draw output is used.
        val header = headerView ?: TextView(parent.context).also { headerView = it }
        var previousHeader: CharSequence? = null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val title = sectionCallback.getSectionHeader(position)
            // A header is drawn when its title differs from the last one drawn and the row starts
            // a section or, in sticky mode, is the topmost child, so the section in view keeps a
            // header even after its first row has scrolled off.
            if (title != previousHeader && (sectionCallback.isSection(position) || (sticky && i == 0))) {
                header.text = title
                fixLayoutSize(header, parent)
                c.save()
                // After fixLayoutSize the header is exactly headerOffset tall. With headerOffset
                // 40 and a row top at -30, sticky gives max(0, -70) = 0 and pins it; otherwise it
                // draws at -70, off screen.
                val top = if (sticky) Math.max(0, child.top - header.height) else child.top - header.height
                c.translate(0f, top.toFloat())
                header.draw(c)
                c.restore()
                previousHeader = title
            }
        }
    }

    /**
     * A detached view has no size of its own, so it is measured to the list's exact width and
     * headerOffset height, then laid out at the origin.
     */
    private fun fixLayoutSize(view: View, parent: ViewGroup) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(headerOffset, View.MeasureSpec.EXACTLY)
        view.measure(widthSpec, heightSpec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
    }
}
