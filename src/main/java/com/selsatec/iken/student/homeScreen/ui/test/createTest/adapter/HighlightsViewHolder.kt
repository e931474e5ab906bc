/*
 * Holds a highlight row without caching views; they are found at bind time.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class HighlightsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {}
