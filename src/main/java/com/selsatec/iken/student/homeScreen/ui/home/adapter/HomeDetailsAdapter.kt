/*
 * Feeds one RecyclerView of home-screen cards from one of three lists: recent tests, trending
 * chapters or trending videos. A single mode field picks the list. Each add method swaps in its
 * list, sets the mode and redraws every row, so only the list added most recently is shown.
 * getItemCount and the view holder both read the mode to choose which list to count and bind. All
 * three modes inflate the same row layout and fill a subject label, a name and an image.
 * Recent-test and video rows pass taps to the optional callbacks that the host sets.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTest
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChapters
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideos
import java.util.ArrayList
import java.util.Random

class HomeDetailsAdapter(context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the host assigns it; while null, tapping a recent-test row does nothing
     * because the call is made with a safe call.
     */
    var onRecentTestClick: ((RecentTest, View) -> Unit)? = null
    /**
     * Works the same way as onRecentTestClick, but for video rows.
     */
    var onVideoClick: ((TrendingVideos, View) -> Unit)? = null

    /**
     * Mode values stored in viewType and also returned as the item view type for every row.
     */
    companion object {
        const val VIEW_TYPE_RECENTLY_TEST = 1
        const val VIEW_TREADING_TOPIC = 2
        const val VIEW_TREADING_VIDEOS = 3
    }

    /**
     * Shared by getItemCount, getItemViewType and bindView, so the most recent add call decides
     * what is counted and bound. It starts in recent-test mode, so before any add call the count
     * is recentTestData.size, which is zero.
     */
    private var viewType = VIEW_TYPE_RECENTLY_TEST

    /**
     * Placeholder images for recent-test rows, picked at random on each bind. recently1 fills 10
     * of the 20 slots, so it comes up about half the time, and recently2 and recently3 about a
     * quarter each.
     */
    private val imageRecently = intArrayOf(
        R.drawable.recently1,
        R.drawable.recently2,
        R.drawable.recently3,
        R.drawable.recently1,
        R.drawable.recently1,
        R.drawable.recently2,
        R.drawable.recently3,
        R.drawable.recently1,
        R.drawable.recently1,
        R.drawable.recently2,
        R.drawable.recently3,
        R.drawable.recently1,
        R.drawable.recently1,
        R.drawable.recently2,
        R.drawable.recently3,
        R.drawable.recently1,
        R.drawable.recently1,
        R.drawable.recently2,
        R.drawable.recently3,
        R.drawable.recently1


    )
    /**
     * Sixteen entries made of four images repeated four times, so each image has a one-in-four
     * chance when a chapter has no thumbnail.
     */
    private val imageChapter = intArrayOf(
        R.drawable.home_chapter_1,
        R.drawable.home_chapter_2,
        R.drawable.home_chapter_3,
        R.drawable.home_chapter_4,
        R.drawable.home_chapter_1,
        R.drawable.home_chapter_2,
        R.drawable.home_chapter_3,
        R.drawable.home_chapter_4,
        R.drawable.home_chapter_1,
        R.drawable.home_chapter_2,
        R.drawable.home_chapter_3,
        R.drawable.home_chapter_4,
        R.drawable.home_chapter_1,
        R.drawable.home_chapter_2,
        R.drawable.home_chapter_3,
        R.drawable.home_chapter_4


    )

    private var trendingChapterData: ArrayList<TrendingChapters> = ArrayList()
    /**
     * Assigning this or recentTestData directly neither changes the mode nor calls
     * notifyDataSetChanged, so the list refreshes only through the add methods.
     */
    var trendingVideoData: ArrayList<TrendingVideos> = ArrayList()

    var recentTestData: ArrayList<RecentTest> = ArrayList()

    /**
     * Every mode uses the home_details_list layout, so viewType is ignored here and every holder
     * is a HomeViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.home_details_list, parent, false)
        return HomeViewHolder(view)
    }


    override fun getItemCount(): Int {

        when (viewType) {
            VIEW_TYPE_RECENTLY_TEST -> {
                return recentTestData.size

            }
            VIEW_TREADING_TOPIC -> {
                return trendingChapterData.size

            }
            VIEW_TREADING_VIDEOS -> {
                return trendingVideoData.size
            }
            else -> {
                return trendingChapterData.size
            }
        }

    }

    /**
     * bindView finds its item through adapterPosition and the current mode, so the position
     * argument is not passed on.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as HomeViewHolder).bindView()
    }

    /**
     * Every row reports the same type, so RecyclerView treats the whole list as one view type and
     * can reuse any holder for any row.
     */
    override fun getItemViewType(position: Int): Int {

        return viewType
    }

    /**
     * Stores the caller's list reference and redraws the whole list, because both the row count
     * and the binding change with the mode.
     */
    fun addRecentlyTakenTest(alRecentTest: ArrayList<RecentTest>) {
        viewType = VIEW_TYPE_RECENTLY_TEST
        this.recentTestData = alRecentTest
        notifyDataSetChanged()
    }

    fun addTreadingTopic(alTrendingChapters: ArrayList<TrendingChapters>) {
        this.viewType = VIEW_TREADING_TOPIC
        this.trendingChapterData = alTrendingChapters
        notifyDataSetChanged()
    }

    fun addTreadingVideos(alTreadingVideo: ArrayList<TrendingVideos>) {
        this.viewType = VIEW_TREADING_VIDEOS
        this.trendingVideoData = alTreadingVideo
        notifyDataSetChanged()
    }

    inner class HomeViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        fun bindView() {
            when (viewType) {
                VIEW_TYPE_RECENTLY_TEST -> {
                    val recentlyTestData = recentTestData[adapterPosition]

                    // The subject is shortened to its first three characters, so "Mathematics"
                    // shows as "Mat"; a subject of three characters or fewer, including an empty
                    // one, is shown unchanged.
                    if (recentlyTestData.subject.length>3){
                        itemView.findViewById<TextView>(R.id.textViewSubject).text = recentlyTestData.subject.substring(0,3)

                    }else{
                        itemView.findViewById<TextView>(R.id.textViewSubject).text = recentlyTestData.subject

                    }
                    itemView.findViewById<TextView>(R.id.textViewName).text =
                        recentlyTestData.name
                    // A new Random is made on every bind, so a row that is rebound after scrolling
                    // may show a different placeholder image.
                    val random = Random()
                    Glide.with(itemView.context)
                        .load(imageRecently[random.nextInt(imageRecently.size)])
                        .into(itemView.findViewById(R.id.iv_book_item) as AppCompatImageView)

                    // The listener captures the item bound at this moment; when the holder is
                    // rebound, setting a new listener replaces it.
                    itemView.findViewById<RelativeLayout>(R.id.rl_books_list).setOnClickListener {
                        onRecentTestClick?.invoke(recentlyTestData, it)
                    }
                }

                VIEW_TREADING_TOPIC -> {
                    val trendingChapterData = trendingChapterData[adapterPosition]
                    itemView.findViewById<TextView>(R.id.textViewName).text =
                        trendingChapterData.name
                    if (trendingChapterData.subject.length>3){
                        itemView.findViewById<TextView>(R.id.textViewSubject).text = trendingChapterData.subject.substring(0,3)

                    }else{
                        itemView.findViewById<TextView>(R.id.textViewSubject).text = trendingChapterData.subject

                    }


                    // Without a thumbnail a random placeholder image is shown.
                    if (trendingChapterData.thumbnail.isNullOrBlank()) {
                        val random = Random()
                        Glide.with(itemView.context)
                            .load(imageChapter[random.nextInt(imageChapter.size)])
                            .into(itemView.findViewById(R.id.iv_book_item) as AppCompatImageView)
                    } else {
                        // The thumbnail string goes to Glide as its load source.
                        Glide.with(itemView.context)
                            .load(trendingChapterData.thumbnail)
                            .into(itemView.findViewById(R.id.iv_book_item) as AppCompatImageView)
                    }


                }
                VIEW_TREADING_VIDEOS -> {
                    val trendingVideoData = trendingVideoData[adapterPosition]

                    if (trendingVideoData.subject.length>3){
                        itemView.findViewById<TextView>(R.id.textViewSubject).text = trendingVideoData.subject.substring(0,3)

                    }else{
                        itemView.findViewById<TextView>(R.id.textViewSubject).text = trendingVideoData.subject

                    }
                    itemView.findViewById<TextView>(R.id.textViewName).text =
                        trendingVideoData.name

                        // Unlike chapter rows, video rows load the thumbnail as given, with no
                        // random placeholder chosen.
                        Glide.with(itemView.context)
                            .load(trendingVideoData.thumbnail)
                            .into(itemView.findViewById(R.id.iv_book_item) as AppCompatImageView)


                    itemView.findViewById<RelativeLayout>(R.id.rl_books_list).setOnClickListener {
                        onVideoClick?.invoke(trendingVideoData, it)
                    }
                }
            }
        }
    }
}
