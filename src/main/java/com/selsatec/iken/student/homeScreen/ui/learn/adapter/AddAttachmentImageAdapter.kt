/*
 * Shows attachment images as thumbnail tiles and keeps the same bookkeeping as the file adapter.
 * Local paths are added unsynced, and server images are added synced with their ids. getImages()
 * returns the unsynced paths, and getDeleteImages() returns the ids of synced images the user
 * removed. Close taps remove entries and fire onCloseClick when the list empties. Tile taps fire
 * onImageClick.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.HomeFileModel

class AddAttachmentImageAdapter(val context: Context?) : RecyclerView.Adapter<FeedMiniImageHolder>() {

    var onCloseClick: (() -> Unit)? = null
    /**
     * Invoked with no argument, so the receiver is not told which tile was tapped.
     */
    var onImageClick: (() -> Unit)? = null
    /**
     * Collects the ids of synced images removed through the close icon. Unsynced removals are not
     * recorded.
     */
    private var alDelete: ArrayList<Int> = arrayListOf()
    private var alFileData: ArrayList<HomeFileModel> = arrayListOf()
    var isEdit = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedMiniImageHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.lay_attachment_image, parent, false);
        return FeedMiniImageHolder(view)
    }

    override fun getItemCount(): Int {
        return alFileData.size
    }

    override fun onBindViewHolder(holder: FeedMiniImageHolder, position: Int) {
        val item = alFileData[position]
        // The tile layout also has an add icon. Data rows show the image view and hide that icon.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSlider).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivAdd).visibility = View.GONE
        // With a null context no image is loaded, but the tile and its close icon still appear.
        context?.let {
            Glide.with(it).load(item.imageUrl).into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivSlider))
        }
        if (isEdit) {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).visibility = View.GONE
        }

        holder.itemView.setOnClickListener(null)
        holder.itemView.setOnClickListener {
            onImageClick?.invoke()
        }

        // Each row removes the item it captured, records that item's id if it was synced, and
        // rebinds the whole list.
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener {
            if (item.isSync) {
                alDelete.add(item.fileId)
            }
            if (alFileData.isNotEmpty()) {
                alFileData.remove(item)
            }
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
     * This is index-matched like the file adapter, without names. alIds must be at least as long
     * as alData. isEdit defaults to true, which leaves removal enabled.
     */
    fun addData(alData: List<String>, alIds: List<Int>, isEdit: Boolean = true) {
        alData.indices.forEach {
            alFileData.add(HomeFileModel(imageUrl = alData[it], isSync = true, fileId = alIds[it]))
        }
        this.isEdit = isEdit
        notifyDataSetChanged()
    }

    /**
     * Returns only the unsynced image paths, in list order.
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

    fun clear() {
        alFileData.clear()
        notifyDataSetChanged()
    }

    fun getDeleteImages(): ArrayList<Int> {
        return alDelete
    }
}
