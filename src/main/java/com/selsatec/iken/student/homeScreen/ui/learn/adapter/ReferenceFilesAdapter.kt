/*
 * RecyclerView adapter that lists reference files, showing each one's name and a type icon and
 * passing a tapped Reference to onItemClick. The list arrives through addData and is held as the
 * same instance, so removals and clear here also change the caller's list. The close handler
 * removes its row's item and calls onCloseClick once that empties the list. getAvailableType
 * summarises which of the three known types the current list contains.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.homework.Reference

import java.util.ArrayList
import java.util.Locale

class ReferenceFilesAdapter(val context: Context) :
    RecyclerView.Adapter<FeedMiniFilesHolder>() {
    /**
     * Replaced wholesale by addData without copying, and mutated in place by the close handler and
     * clear.
     */
    private var alFileData: ArrayList<Reference> = ArrayList()

    var onItemClick: ((Reference) -> Unit)? = null
    var onCloseClick: (() -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedMiniFilesHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.lay_attachament_files, parent, false)
        return FeedMiniFilesHolder(v)
    }

    override fun getItemCount(): Int {
        return alFileData.size
    }

    override fun onBindViewHolder(holder: FeedMiniFilesHolder, position: Int) {
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.GONE

        val item = alFileData[position]

        holder.itemView.findViewById<TextView>(R.id.textViewDocName).text = item.resourceName

        // Both listeners capture the item bound now, not the position, so they still act on the
        // right Reference after earlier rows are removed.
        holder.itemView.findViewById<FrameLayout>(R.id.panelClick).setOnClickListener {
            onItemClick?.invoke(item)
        }
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            // onCloseClick fires only when this removal leaves the list empty;
            // notifyDataSetChanged then rebinds every remaining row, which also refreshes their
            // captured items.
            if (alFileData.isNotEmpty()) {
                alFileData.remove(item)
            }
            if (alFileData.isEmpty()) {
                onCloseClick?.invoke()
            }
            notifyDataSetChanged()
        }

        // Locale.ENGLISH keeps the lowercasing independent of the device locale. Any other type
        // clears the icon, so a recycled view does not keep an earlier one.
        when (item.resourceType.lowercase(Locale.ENGLISH)) {
            "image" -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.doc_iv)
                    .setImageResource(R.mipmap.ic_interactive)
            }
            "document" -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.doc_iv)
                    .setImageResource(R.mipmap.ic_pdf)
            }
            "video" -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.doc_iv)
                    .setImageResource(R.mipmap.ic_video)
            }
            else -> {
                holder.itemView.findViewById<AppCompatImageView>(R.id.doc_iv)
                    .setImageDrawable(null)
            }
        }
    }


    /**
     * Keeps the passed list itself, so a later change the caller makes to it shows here only after
     * another notify call.
     */
    fun addData(referenceList: ArrayList<Reference>) {
        alFileData = referenceList
        notifyDataSetChanged()
    }


    // Comma-separated names of the resource types present, or "NA" when there are none.
    fun getAvailableType(): String {
        // Matching ignores case, so "VIDEO" and "video" both count; any other type string is left
        // out of the result.
        val videoExt = alFileData.filter {
            it.resourceType.equals("video", ignoreCase = true)
        }

        val imgExt = alFileData.filter {
            it.resourceType.equals("image", ignoreCase = true)
        }

        val documentExt = alFileData.filter {
            it.resourceType.equals("document", ignoreCase = true)
        }

        // Names are added in the fixed order Video, Image, Document whatever the list order, so
        // types ["document", "Video"] give "Video,Document".
        val avlExt = ArrayList<String>()
        if (videoExt.isNotEmpty()) {
            avlExt.add("Video")
        }
        if (imgExt.isNotEmpty()) {
            avlExt.add("Image")
        }
        if (documentExt.isNotEmpty()) {
            avlExt.add("Document")
        }
        return if (avlExt.isEmpty()) "NA" else TextUtils.join(",", avlExt)
    }

    /**
     * Empties the shared list in place, so the list last passed to addData is emptied as well.
     */
    fun clear() {
        alFileData.clear()
        notifyDataSetChanged()
    }
}
