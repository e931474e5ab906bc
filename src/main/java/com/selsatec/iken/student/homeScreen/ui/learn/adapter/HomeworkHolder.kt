/*
 * Bare holder for attachment rows; HomeworkFilesAdapter looks up views each bind.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class HomeworkHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
