package com.selsatec.iken.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a row of dots under a horizontal pager list, one per item, the current item's dot in
 * [selectedColor]. [indicatorItemPadding] is the distance between dot centres and
 * [indicatorHeight] the room kept under the items for the dots.
 */
class DotsIndicatorDecoration(
    private val radius: Int,
    private val indicatorItemPadding: Int,
    private val indicatorHeight: Int,
    private val selectedColor: Int,
    private val deselectedColor: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val adapter = parent.adapter ?: return
        val count = adapter.itemCount
        val totalWidth = indicatorItemPadding * (count - 1)
        val startX = (parent.width - totalWidth) / 2f
        val y = parent.height - indicatorHeight / 2f
        val active = (parent.layoutManager as? LinearLayoutManager)?.findFirstCompletelyVisibleItemPosition()
            ?.takeIf { it != RecyclerView.NO_POSITION }
            ?: (parent.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0
        for (i in 0 until count) {
            paint.color = if (i == active) selectedColor else deselectedColor
            c.drawCircle(startX + i * indicatorItemPadding, y, radius.toFloat(), paint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = indicatorHeight
    }
}
