/*
 * Shows skeleton placeholder rows while home sections load. A single mode field picks both the row
 * layout and the row count. Each add method sets that mode and redraws, so the whole list switches
 * to the new section's skeleton. Rows carry no data, so nothing is bound.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

class ShimmerAdapter(
    val context: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Mode codes, used both as the stored mode and as the view type returned for every position.
     */
    companion object {
        const val VIEW_SUBJECTS = 1
        const val VIEW_TREADING_CHAPTERS = 2
        const val VIEW_TREADING_VIDEOS = 3
        const val VIEW_RECENTLY = 4
    }

    /**
     * Starts in subject mode, so before any add call the list shows 12 subject skeletons.
     */
    private var viewType = VIEW_SUBJECTS

    /**
     * The viewType argument is whatever getItemViewType returned, which is always the current
     * mode.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_SUBJECTS -> {
                ShimmerSubjectsViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.shimmer_home_list_subject, parent, false
                    )
                )
            }
            VIEW_TREADING_CHAPTERS -> {
                ShimmerTrendingChaptersViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.shimmer_home_trading_chapter_list, parent, false
                ))
            }
            VIEW_TREADING_VIDEOS -> {
                ShimmerTrendingVideosViewHolder(LayoutInflater.from(parent.context).inflate(
                    R.layout.shimmer_home_video_play_list, parent, false
                ))
            }
            // Recently viewed items reuse the trending-chapter skeleton layout and holder.
            VIEW_RECENTLY -> {
                ShimmerTrendingChaptersViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.shimmer_home_trading_chapter_list, parent, false
                    )
                )
            }
            else -> {
                ShimmerSubjectsViewHolder(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.shimmer_home_list_subject, parent, false
                    )
                )
            }
        }
    }

    override fun getItemCount(): Int {

        // Placeholder counts per mode. For example, after addRecentlyData the list shows 5
        // chapter-style skeleton rows.
        return when (viewType) {
            VIEW_SUBJECTS -> 12
            VIEW_TREADING_VIDEOS -> 8
            VIEW_TREADING_CHAPTERS -> 8
            VIEW_RECENTLY -> 5
            else -> 10
        }
    }

    /**
     * Skeleton layouts are static, so there is nothing to fill in per position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {


    }

    /**
     * Every position reports the same type, so all rows in the list share one layout at a time.
     */
    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    fun addTrendingChapterData() {
        // Changing the mode and then calling notifyDataSetChanged makes RecyclerView rebuild its
        // rows with the new type and count.
        viewType = VIEW_TREADING_CHAPTERS
        notifyDataSetChanged()
    }

    fun addTrendingVideosData() {
        viewType = VIEW_TREADING_VIDEOS
        notifyDataSetChanged()
    }

    fun addRecentlyData() {
        viewType = VIEW_RECENTLY
        notifyDataSetChanged()
    }

    fun addSubjectsData(subjects: ArrayList<SubjectListResult>) {
        // Returns the list to the 12-row subject skeleton.
        viewType = VIEW_SUBJECTS
        notifyDataSetChanged()
    }

}
