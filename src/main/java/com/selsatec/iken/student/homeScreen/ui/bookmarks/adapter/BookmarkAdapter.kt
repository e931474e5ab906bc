/*
 * Shows bookmark groups in a RecyclerView, each row a title over a nested list of that group's
 * offline-file entries drawn by BookmarkSubAdapter. Taps on a sub-item and on its delete control
 * pass up through onItemClick and onDeleteClick to the screen that owns this adapter. addData
 * replaces the whole list and redraws every row, and clear empties it.
 */
package com.selsatec.iken.student.homeScreen.ui.bookmarks.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.downloads.model.DownloadModel

class BookmarkAdapter(val context: Context?) : RecyclerView.Adapter<BookmarkViewHolder>() {
    /**
     * Optional; while null, taps are ignored. The sub-adapter lambdas read these properties at tap
     * time, so setting them after binding still takes effect.
     */
    var onDeleteClick : ((StudentOfflineFilesEntity) -> Unit)? = null
    var onItemClick: ((StudentOfflineFilesEntity) -> Unit)? = null

    private var bookmarkModels = ArrayList<DownloadModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        return BookmarkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bookmark_list, parent, false))
    }

    override fun getItemCount(): Int {
        return bookmarkModels.size
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.textViewTitle.text = bookmarkModels[position].title
        holder.recyclerViewSubBookmark.setHasFixedSize(true)
        holder.recyclerViewSubBookmark.layoutManager = LinearLayoutManager(holder.recyclerViewSubBookmark.context)

        // A new sub-adapter is built on every bind, so a recycled row only ever shows its current
        // group's subList.
        val offlineDatabaseSubAdapter = BookmarkSubAdapter(holder.recyclerViewSubBookmark.context)
        offlineDatabaseSubAdapter.addData(bookmarkModels[position].subList)
        holder.recyclerViewSubBookmark.adapter = offlineDatabaseSubAdapter
        offlineDatabaseSubAdapter.onSubItemClick = {
            onItemClick?.invoke(it)
        }
        offlineDatabaseSubAdapter.onDeleteItemClick = {
            onDeleteClick?.invoke(it)
        }
    }

    fun addData(alData: ArrayList<DownloadModel>) {
        // Keeps the caller's list itself, not a copy, so a later clear() also empties the caller's
        // list.
        this.bookmarkModels = alData
        notifyDataSetChanged()
    }

    fun clear() {
        this.bookmarkModels.clear()
        notifyDataSetChanged()
    }
}
