/*
 * Holds one inflated image tile for AddAttachmentImageAdapter.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FeedMiniImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
