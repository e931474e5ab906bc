package com.selsatec.iken.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsatec.iken.R

/** The picture and text of layout_empty_view, shown by a list when it has nothing to show. */
object EmptyView {
    fun set(root: View, imageRes: Int, text: String) {
        root.findViewById<ImageView>(R.id.emptyImage)?.setImageResource(imageRes)
        root.findViewById<TextView>(R.id.emptyText)?.text = text
    }
}
