/*
 * Shows downloaded files in groups: each DownloadModel becomes one row with a title and an inner
 * list driven by its own DownloadSubAdapter. Clicks and delete taps inside an inner list travel up
 * through that adapter's callbacks to onItemClick and onDeleteClick, which the screen sets. Data
 * arrives through addData and is removed with clear, and each triggers a full redraw.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.downloads.model.DownloadModel

class DownloadAdapter(val context: Context?) : RecyclerView.Adapter<BookmarkViewHolder>() {
    private var bookmarkModels: ArrayList<DownloadModel> = ArrayList<DownloadModel>()
    /**
     * Both callbacks may stay null, and taps are then ignored.
     */
    var onItemClick: ((StudentOfflineFilesEntity) -> Unit)? = null
    var onDeleteClick: ((StudentOfflineFilesEntity) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bookmark_list, parent, false)
        return BookmarkViewHolder(view)
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        holder.textViewTitle.text=bookmarkModels[position].title
        holder.recyclerViewSubBookmark.setHasFixedSize(true)
        holder.recyclerViewSubBookmark.layoutManager = LinearLayoutManager(holder.recyclerViewSubBookmark.context)
        // A new inner adapter is built on every bind, so a recycled row never shows the previous
        // group's files.
        val rvBookmarkAdapter = DownloadSubAdapter(holder.recyclerViewSubBookmark.context)
        rvBookmarkAdapter.addData(bookmarkModels[position].subList)
        holder.recyclerViewSubBookmark.adapter=rvBookmarkAdapter
        rvBookmarkAdapter.onSubItemClick={
            if(onItemClick!=null){
                onItemClick?.invoke(it)
            }
        }
        rvBookmarkAdapter.onDeleteItemClick={
            if(onDeleteClick!=null){
                onDeleteClick?.invoke(it)
            }
        }
    }

    override fun getItemCount(): Int = bookmarkModels.size

    fun addData(alData: ArrayList<DownloadModel>) {
        // Keeps the caller's list object itself, so clear() later empties that same list.
        bookmarkModels=alData
        notifyDataSetChanged()
    }
    fun clear(){
        bookmarkModels.clear()
        notifyDataSetChanged()
    }

}
