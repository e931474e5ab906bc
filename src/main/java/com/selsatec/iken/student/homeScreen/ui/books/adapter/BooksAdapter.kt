/*
 * Shows book subjects in a RecyclerView, each row inflated from the books_list layout with a
 * Glide-loaded icon and the subject name. The whole list arrives through addData, and a tap on a
 * row goes to onBookClick with the subject and the tapped view.
 */
package com.selsatec.iken.student.homeScreen.ui.books.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.books.model.BooksSubjectsResponse

class BooksAdapter(
    val context: Context?,
) : RecyclerView.Adapter<BooksViewHolder>() {
    /**
     * Replaced, not merged, by addData; getItemCount and every bind read from this list.
     */
    private var booksData: ArrayList<BooksSubjectsResponse.Data.Subject> = ArrayList()
    /**
     * Set by the owner; while it is null, row taps do nothing.
     */
    var onBookClick: ((BooksSubjectsResponse.Data.Subject, View) -> Unit)? = null

    @NonNull
    override fun onCreateViewHolder(
        @NonNull parent: ViewGroup,
        i: Int
    ): BooksViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.books_list, parent, false)
        return BooksViewHolder(view)
    }

    override fun getItemCount(): Int {
        return booksData.size
    }

    override fun onBindViewHolder(@NonNull holder: BooksViewHolder, position: Int) {
        // With a null context only the image load is skipped; the name still shows.
        if (context != null) {
            Glide.with(context).load(booksData[position].subjectIcon).into(holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_item))
        }
        // The books_list layout is shared with chapter rows, which show this icon, so subject rows
        // hide it.
        holder.itemView.findViewById<AppCompatImageView>(R.id.iv_book_download).visibility=View.GONE
        holder.itemView.findViewById<TextView>(R.id.tv_books_name).text=booksData[position].subjectName

        holder.itemView.findViewById<RelativeLayout>(R.id.rl_books_list).setOnClickListener {
            onBookClick?.invoke(booksData[position], it)
        }
    }

    fun addData(booksList: ArrayList<BooksSubjectsResponse.Data.Subject>) {
        // Keeps the caller's list itself, so later changes to that list show on the next redraw.
        this.booksData = booksList
        notifyDataSetChanged()
    }

    fun clear() {
        notifyDataSetChanged()
    }
}
