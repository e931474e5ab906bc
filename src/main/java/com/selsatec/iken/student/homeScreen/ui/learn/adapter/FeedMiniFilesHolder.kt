/*
 * Plain view holder that wraps an item view for a RecyclerView adapter.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FeedMiniFilesHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
