/*
 * Binds a list of feed posts to cards in a RecyclerView, each showing a title, subtitle,
 * description, relative post time and nested lists of images, videos and other files. Data arrives
 * through addData or update, which swap the backing list and notify the RecyclerView;
 * onBindViewHolder then reads one feed and builds its nested lists. Clicks in the nested adapters
 * are forwarded to the nullable lambda properties with the feed's id added, so a host must assign
 * those lambdas to receive them. Download updates from the video and other-file adapters all go
 * through the one VideoDownloadUpdate given to the constructor, tagged "videos" or "others".
 */
package com.selsatec.iken.student.homeScreen.ui.feed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.extensions.TimeAgo
import com.selsatec.iken.student.homeScreen.ui.feed.FeedDiffUtil
import com.selsatec.iken.student.homeScreen.ui.feed.model.StudentFeedResponse
import com.selsatec.iken.widget.DotsIndicatorDecoration

import kotlinx.android.synthetic.main.student_feed_list.view.*

class StudentFeedAdapter
constructor(val context: Context?, var videoDownload: VideoDownloadUpdate) :
    RecyclerView.Adapter<FeedViewHolder>() {
    // update and addData replace this list by reference, so the adapter then shares the caller's
    // list; removeData clears it in place, which empties that caller's list as well.
    private var studentFeedResponses: ArrayList<StudentFeedResponse.Data.Feed> =
        ArrayList()

    private val timeAgo: TimeAgo = TimeAgo()
    // Built once in init and shared by every image list; it is only initialised when a non-null
    // context was given.
    private lateinit var decoration: DotsIndicatorDecoration
    // Invoked with the image's string, the feed id and the image's position within that feed's
    // image list.
    var onImageClick: ((String, String, Int) -> Unit)? = null
    var onImageDownloadClick: ((StudentFeedResponse.Data.Feed.Files.Images.Image, String) -> Unit)? = null
    var onVideoClick: ((StudentFeedResponse.Data.Feed.Files.Videos, String) -> Unit)? = null
    var onVideoDownloadClick: ((StudentFeedResponse.Data.Feed.Files.Videos, String) -> Unit)? = null
    var onOtherClick: ((StudentFeedResponse.Data.Feed.Files.Other, String) -> Unit)? = null
    var onDownloadOtherClick: ((StudentFeedResponse.Data.Feed.Files.Other, String) -> Unit)? = null
    var onRefreshFeed: ((StudentFeedResponse.Data.Feed) -> Unit)? = null

    init {
        if (context != null) {
            // The radius feeds two arguments below, e.g. a 5px dimension gives 5 and 20.
            val radius = context.resources.getDimensionPixelSize(R.dimen.dimen_dot_radius)
            val spacing = context.resources.getDimensionPixelSize(R.dimen.dot_height)
            val deselectedDot = ContextCompat.getColor(context, R.color.colorPrimary)
            val selectedDot = ContextCompat.getColor(context, R.color.colorPrimary)

            decoration = DotsIndicatorDecoration(
                radius, radius * 4, spacing,
                selectedDot, deselectedDot
            )
        }
    }


    // DiffUtil compares the current list with newList through FeedDiffUtil, and dispatchUpdatesTo
    // then sends item-level insert, remove, move and change notifications. The list is swapped
    // before dispatching so that rows rebound after those notifications read the new items.
    fun update(newList: ArrayList<StudentFeedResponse.Data.Feed>) {
        val diffCallback = FeedDiffUtil(this@StudentFeedAdapter.studentFeedResponses, newList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        this@StudentFeedAdapter.studentFeedResponses = newList
        diffResult.dispatchUpdatesTo(this)

    }

    // Replaces the feed list; diffs against the current list unless feedId is 0
    fun addData(alData: ArrayList<StudentFeedResponse.Data.Feed>, feedId: Int) {
        if (feedId == 0) {
            studentFeedResponses = alData
            notifyDataSetChanged()
        } else {
            update(alData)
            notifyDataSetChanged()
        }

    }


    // Afterwards getItemCount returns 0, so no cards show until data is added again.
    fun removeData() {
        studentFeedResponses.clear()
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.student_feed_list, parent, false)
        return FeedViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        // The id is the hashCode of the feedId string, so two feeds with the same feedId get the
        // same id.
        return studentFeedResponses[position].feedId.hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return studentFeedResponses.size
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val studentFeeds = studentFeedResponses[position]
        holder.itemView.tv_feed_title.text = studentFeeds.title
        holder.itemView.tv_feed_sub_title.text = studentFeeds.subTitle
        holder.itemView.tv_feed_message.text = studentFeeds.description

        // The timestamp is treated as seconds and scaled to milliseconds, e.g. 1,500 becomes
        // 1,500,000.
        val mSec: Long = (studentFeeds.timestamp * 1000).toLong()

        holder.itemView.tv_feed_time.text = timeAgo.getTimeAgo(mSec).toString() + ""
        // Card background colour cycles every four items
        when (position.rem(4)) {
            // Example: position 5 leaves remainder 1 and gets a light peach card, while position 8
            // leaves 0 and gets light pink. With a null context no colour is set and the layout's
            // default stays.
            1 -> {
                if (context != null) {
                    val color = ContextCompat.getColor(context, R.color.light_peach)
                    holder.itemView.cardViewText.setCardBackgroundColor(color)
                }
            }

            2 -> {
                if (context != null) {
                    val color = ContextCompat.getColor(context, R.color.light_brown)
                    holder.itemView.cardViewText.setCardBackgroundColor(color)
                }
            }

            0 -> {
                if (context != null) {
                    val color = ContextCompat.getColor(context, R.color.light_pink)
                    holder.itemView.cardViewText.setCardBackgroundColor(color)
                }
            }

            3 -> {
                if (context != null) {
                    val color = ContextCompat.getColor(context, R.color.grey_light_text)
                    holder.itemView.cardViewText.setCardBackgroundColor(color)
                }
            }

        }


        // The holder is kept from being reused for other positions, and the nested adapters and
        // listeners below are set up afresh on each bind.
        holder.setIsRecyclable(false)
        holder.itemView.recyclerViewImages.isNestedScrollingEnabled = false
        holder.itemView.recyclerViewOthers.isNestedScrollingEnabled = false
        holder.itemView.recyclerViewVideos.isNestedScrollingEnabled = false
        // The image list gets its own new, empty pool on each bind instead of sharing item views
        // with other image lists.
        holder.itemView.recyclerViewImages.setRecycledViewPool(RecyclerView.RecycledViewPool())

        if (studentFeeds.files.images.images.isNotEmpty()) {
            holder.itemView.recyclerViewImages.visibility = View.VISIBLE
            holder.itemView.recyclerViewImages.layoutManager =
                LinearLayoutManager(this@StudentFeedAdapter.context, RecyclerView.HORIZONTAL, false)

            val snapHelper = PagerSnapHelper()
            // PagerSnapHelper.attachToRecyclerView throws if the RecyclerView already has an
            // OnFlingListener, which is the case when this view is bound again, so it is cleared
            // before the new snap helper attaches.
            holder.itemView.recyclerViewImages.onFlingListener = null
            snapHelper.attachToRecyclerView(holder.itemView.recyclerViewImages)
            // Dots appear only for two or more images; with one image the decoration is removed in
            // case an earlier bind of this view added it.
            if (studentFeeds.files.images.images.size>1){
                holder.itemView.recyclerViewImages.addItemDecoration(decoration)
            }
            else{
                holder.itemView.recyclerViewImages.removeItemDecoration(decoration)
            }

            holder.itemView.recyclerViewImages.adapter = holder.feedImageAdapter
            holder.feedImageAdapter.addData(studentFeeds.files.images.images, studentFeeds.feedId)
            // Image clicks reach onImageClick with this feed's id inserted between the image
            // string and its position.
            holder.feedImageAdapter.setOnImageClick { data: String, position: Int ->
                onImageClick?.invoke(data, studentFeeds.feedId, position)
            }
            holder.feedImageAdapter.setOnImageDownloadClick { data: StudentFeedResponse.Data.Feed.Files.Images.Image ->
                onImageDownloadClick?.invoke(data, studentFeeds.feedId)
            }
        }else{
            holder.itemView.recyclerViewImages.visibility = View.GONE
        }

        // A null video list is handled the same way as an empty one: the list is hidden.
        if (!studentFeeds.files.videos.isNullOrEmpty()) {
            holder.itemView.recyclerViewVideos.visibility = View.VISIBLE
            // Inside apply, context resolves to the RecyclerView's own context, not the adapter's
            // nullable constructor property.
            holder.itemView.recyclerViewVideos.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                // A new video adapter is created on every bind, holding this feed's videos and id.
                adapter =
                    StudentFeedVideoAdapter(
                        context,
                        studentFeeds.files.videos,
                        studentFeeds.feedId,
                        object : StudentFeedVideoAdapter.VideoDownload {
                            override fun onUpdateVideoUrl(
                                feedId: String,
                                updateVideoUrl: String, downloadId: Long, fileName: String
                            ) {
                                // Video download updates are passed on with file type "videos" so
                                // the receiver can tell them from other-file updates.
                                videoDownload.onUpdateVideoUrl(
                                    feedId, updateVideoUrl, "videos",
                                    downloadId, fileName
                                )
                            }
                        })
                (adapter as StudentFeedVideoAdapter).onVideoClick = { data: StudentFeedResponse.Data.Feed.Files.Videos ->
                    onVideoClick?.invoke(data, studentFeeds.feedId)
                }
                (adapter as StudentFeedVideoAdapter).onVideoDownloadClick = { data: StudentFeedResponse.Data.Feed.Files.Videos ->
                    onVideoDownloadClick?.invoke(data, studentFeeds.feedId)
                }
            }
        } else {
            holder.itemView.recyclerViewVideos.visibility = View.GONE
        }

        if (!studentFeeds.files.others.isNullOrEmpty()) {
            holder.itemView.recyclerViewOthers.visibility = View.VISIBLE
            holder.itemView.recyclerViewOthers.apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(context)
                adapter =
                    StudentFeedOtherAdapter(context, studentFeeds.files.others,
                        studentFeeds.feedId,
                        object : StudentFeedOtherAdapter.OtherFileDownload {
                            override fun onUpdateOtherFileUrl(
                                feedId: String,
                                updateOtherFileUrl: String, downloadId: Long, fileName: String
                            ) {
                                // Other-file downloads reuse the video callback, and only the
                                // "others" type distinguishes them.
                                videoDownload.onUpdateVideoUrl(
                                    feedId, updateOtherFileUrl, "others",
                                    downloadId, fileName
                                )

                            }
                        })

                (adapter as StudentFeedOtherAdapter).onOtherClick = { data: StudentFeedResponse.Data.Feed.Files.Other ->
                    onOtherClick?.invoke(data, studentFeeds.feedId)
                }
                (adapter as StudentFeedOtherAdapter).onDownloadOtherClick = { data: StudentFeedResponse.Data.Feed.Files.Other ->
                    onDownloadOtherClick?.invoke(data, studentFeeds.feedId)
                }
            }
        } else {
            holder.itemView.recyclerViewOthers.visibility = View.GONE
        }

        // Each bind replaces the listener, so the refresh button always passes the feed currently
        // bound to this card.
        holder.itemView.refresh.setOnClickListener {
            onRefreshFeed?.invoke(studentFeeds)
        }
    }

    // A single callback serves both video and other-file downloads; within this adapter, file_type
    // is "videos" or "others" as set in onBindViewHolder.
    interface VideoDownloadUpdate {
        fun onUpdateVideoUrl(
            feedId: String,
            updateVideoUrl: String,
            file_type: String,
            downloadId: Long,
            fileName: String
        )
    }

}
