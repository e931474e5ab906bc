/*
 * Plain ViewHolder for chapter rows; the adapter looks up each child view by id on every bind.
 */
package com.selsatec.iken.student.homeScreen.ui.books.adapter

import android.view.View
import androidx.annotation.NonNull
import androidx.recyclerview.widget.RecyclerView

class BooksChaptersViewHolder(@NonNull itemView: View) :
    RecyclerView.ViewHolder(itemView)
