/*
 * Keeps a list of attachment entries and shows each as a named row. The list mixes picked local
 * paths with files loaded from the server, which are marked synced. Callers add entries through
 * the two addData overloads, then read getImages() for the unsynced paths and getDeleteImages()
 * for the ids of synced files the user removed. A tap on a row's close icon drops that entry.
 * isEdit controls whether those close icons are shown.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.HomeFileModel

import java.io.File

class AddAttachmentFilesAdapter(val context: Context?) : RecyclerView.Adapter<FeedFilesHolder>() {

    var onCloseClick: (() -> Unit)? = null
    /**
     * Holds the ids of synced entries removed through the close icon. Removing an unsynced entry
     * adds nothing here.
     */
    private var alDelete: ArrayList<Int> = arrayListOf()
    private var alFileData: ArrayList<HomeFileModel> = arrayListOf()
    /**
     * Applies to every row on its next bind. The list overload of addData overwrites it.
     */
    var isEdit = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedFilesHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.lay_attachament_files, parent, false);
        return FeedFilesHolder(view)
    }

    override fun getItemCount(): Int {
        return alFileData.size
    }

    override fun onBindViewHolder(holder: FeedFilesHolder, position: Int) {
        val item = alFileData[position]
        var name = item.fileName
        // Fall back to the file name from the path when no display name is set
        if (item.fileName.isEmpty()) {
            name = File(item.imageUrl).name
        }
        holder.itemView.findViewById<TextView>(R.id.textViewDocName).text = name

        if (isEdit) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.GONE
        }

        // The listener captures this item rather than the position, so after earlier rows are
        // removed it still drops the entry it was bound to.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            if (item.isSync) {
                alDelete.add(item.fileId)
            }
            if (alFileData.isNotEmpty()) {
                alFileData.remove(item)
            }
            // onCloseClick fires only when this tap leaves the list empty, not on every removal.
            if (alFileData.isEmpty()) {
                onCloseClick?.invoke()
            }
            notifyDataSetChanged()
        }
    }

    fun addData(alData: String) {
        alFileData.add(HomeFileModel(imageUrl = alData, isSync = false))
        notifyDataSetChanged()
    }

    /**
     * These are parallel lists: index i of alData, alIds and alName make one synced entry. alIds
     * and alName must be at least as long as alData, or indexing throws. New entries are appended
     * after any existing ones.
     */
    fun addData(alData: List<String>, alIds: List<Int>, alName: List<String>, isEdit: Boolean = true) {
        alData.indices.forEach {
            alFileData.add(HomeFileModel(imageUrl = alData[it], isSync = true, fileId = alIds[it], fileName = alName[it]))
        }
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * Returns only the unsynced paths, in list order. For example, two server files plus one
     * picked path give a one-element list.
     */
    fun getImages(): ArrayList<String> {
        val images = arrayListOf<String>()
        alFileData.forEach {
            if (!it.isSync) {
                images.add(it.imageUrl)
            }
        }
        return images
    }

    fun getDeleteImages(): ArrayList<Int> {
        return alDelete
    }

    fun clear() {
        alFileData.clear()
        notifyDataSetChanged()
    }
}
