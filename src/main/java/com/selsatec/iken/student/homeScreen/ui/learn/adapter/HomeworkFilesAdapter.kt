/*
 * Lists attachment files as tappable names in lay_attachament_files rows, backed by FileModel
 * entries. The addData overloads append to that list and clear empties it. Each bind shows the
 * stored name, or the URL's last path segment when the name is empty. A tap passes the URL to
 * onItemClick.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.FileModel

import java.io.File

class HomeworkFilesAdapter(val context: Context?) : RecyclerView.Adapter<HomeworkHolder>() {

    private var alFileData = ArrayList<FileModel>()

    var onItemClick: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lay_attachament_files, parent, false)
        return HomeworkHolder(view)
    }

    override fun getItemCount() = alFileData.size

    override fun onBindViewHolder(holder: HomeworkHolder, position: Int) {
        // The close icon is hidden on every bind, so rows from this adapter never show it.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.GONE

        val item = alFileData[position]
        var filename = item.fileName

        if (item.fileName.isEmpty()){
            // For example, a URL ending in /docs/a.pdf yields the name a.pdf.
            filename = File(item.fileUrl).name
        }

        holder.itemView.findViewById<TextView>(R.id.textViewDocName).text = filename

        holder.itemView.findViewById<FrameLayout>(R.id.panelClick).setOnClickListener {
            onItemClick?.invoke(item.fileUrl)
        }
    }

    /**
     * Appends one file built from a URL alone; entries are only added, never replaced.
     */
    fun addData(alData: String) {
        alFileData.add(FileModel(fileUrl = alData))
        notifyDataSetChanged()
    }

    /**
     * Pairs URLs with names by index, so alName needs at least as many entries as alData, and any
     * extra names are ignored.
     */
    fun addData(alData: List<String>, alName: List<String>) {
        for (i in alData.indices){
            alFileData.add(FileModel(alName[i], alData[i]))
        }
        notifyDataSetChanged()
    }

    fun clear() {
        alFileData.clear()
        notifyDataSetChanged()
    }
}
