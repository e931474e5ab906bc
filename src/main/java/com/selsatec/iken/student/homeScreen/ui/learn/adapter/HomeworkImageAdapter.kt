/*
 * Shows image entries in lay_homework_image_list rows, loading each one with Glide into ivSlider
 * and reporting taps through onImageClick. Each bind shows the image and hides the add icon. One
 * addData overload appends a single entry and the other replaces the whole list. getImages returns
 * the entries that lack the marker string.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsatec.iken.R

class HomeworkImageAdapter(val context: Context?) : RecyclerView.Adapter<HomeworkImageHolder>() {

    private var alFileData = ArrayList<String>()

    var onCloseClick: (() -> Unit)? = null
    var onImageClick: ((String) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeworkImageHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lay_homework_image_list, parent, false)
        return HomeworkImageHolder(view)
    }

    override fun getItemCount() = alFileData.size

    override fun onBindViewHolder(holder: HomeworkImageHolder, position: Int) {
        val item = alFileData[position]
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivSlider).visibility = View.VISIBLE
        holder.itemView.findViewById<AppCompatImageView>(R.id.ivAdd).visibility = View.GONE
        // When context is null no image is loaded, but the row still gets its click listener.
        context?.let {
            Glide.with(it).load(item).into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivSlider))
        }
        holder.itemView.findViewById<ConstraintLayout>(R.id.panelClick).setOnClickListener {
            onImageClick?.invoke(item)
        }
    }

    fun addData(alData: String) {
        alFileData.add(alData)
        notifyDataSetChanged()
    }

    fun addData(alData: List<String>) {
        // Shares the caller's list, which must be an ArrayList at runtime or the cast throws.
        alFileData = alData as ArrayList<String>
        notifyDataSetChanged()
    }

    /**
     * Returns a new list, so callers can change it without affecting the adapter; for example, [a,
     * x######, b] gives [a, b].
     */
    fun getImages(): ArrayList<String> {
        val images = ArrayList<String>()
        for (images_ in alFileData) {
            if (!images_.contains("######")) {
                images.add(images_)
            }
        }
        return  images
    }

    fun clear() {
        alFileData.clear()
        notifyDataSetChanged()
    }
}
