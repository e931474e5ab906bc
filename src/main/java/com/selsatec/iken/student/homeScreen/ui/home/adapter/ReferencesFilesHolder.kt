/*
 * A bare view holder that wraps a row view and caches no child views.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ReferencesFilesHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
}
