/*
 * Shows one feed's images in a RecyclerView and passes taps to listeners the caller sets. addData
 * replaces the whole list and redraws it. setOnImageClick and setOnImageDownloadClick store
 * lambdas that a bound row reads only when tapped, so they may be set before or after binding. A
 * tap on an image gives its URL and the row's current adapter position; a tap on the download icon
 * gives the Image item itself.
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse

/**
 * The images of one feed, paged sideways. A tap on an image reports its URL and index; a tap on
 * its download icon reports the image.
 */
class StudentFeedImageAdapter : RecyclerView.Adapter<FeedImageViewHolder>() {

    private var images: List<StudentFeedResponse.Data.Feed.Files.Images.Image> = ArrayList()
    private var feedId: String = ""
    /**
     * Null until set; a tap before then does nothing.
     */
    private var onImageClick: ((String, Int) -> Unit)? = null
    private var onImageDownloadClick: ((StudentFeedResponse.Data.Feed.Files.Images.Image) -> Unit)? = null

    fun addData(images: List<StudentFeedResponse.Data.Feed.Files.Images.Image>, feedId: String) {
        this.images = images
        this.feedId = feedId
        notifyDataSetChanged()
    }

    fun setOnImageClick(listener: (String, Int) -> Unit) {
        onImageClick = listener
    }

    fun setOnImageDownloadClick(listener: (StudentFeedResponse.Data.Feed.Files.Images.Image) -> Unit) {
        onImageDownloadClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedImageViewHolder {
        return FeedImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_student_feed_image, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: FeedImageViewHolder, position: Int) {
        val image = images[position]
        val imageView = holder.itemView.findViewById<ImageView>(R.id.ivFeedImage)
        Glide.with(holder.itemView.context).load(image.url).into(imageView)
        imageView.setOnClickListener {
            // The position is read at tap time, so it follows later moves of the row; it is -1
            // (RecyclerView.NO_POSITION) when the row no longer holds an item.
            onImageClick?.invoke(image.url, holder.adapterPosition)
        }
        holder.itemView.findViewById<ImageView>(R.id.ivFeedImageDownload).setOnClickListener {
            onImageDownloadClick?.invoke(image)
        }
    }
}
