/*
 * A RecyclerView adapter that shows one of five home-screen strips at a time: subjects, trending
 * chapters, trending videos, recent tests, or a banner slider. Each add method except addSlider
 * stores its list and sets the shared viewType field, then calls notifyDataSetChanged. After that,
 * getItemCount, getItemViewType and onCreateViewHolder all follow the mode that was set last.
 * onBindViewHolder looks up views with findViewById on every bind, loads images through Glide only
 * when a context exists, and passes taps to the nullable callback properties. In the chapter,
 * video and recent-test modes, an item whose id is zero is drawn as a "more" tile instead of
 * content.
 */
package com.selsatec.iken.student.homeScreen.ui.home.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTest
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChapters
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideos
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

import java.util.Random

/**
 * The context may be null. In that case no Glide image is loaded, and the slider list stays empty
 * because init adds nothing.
 */
class SubjectsAdapter(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val VIEW_SUBJECTS = 1
        const val VIEW_TREADING_CHAPTERS = 2
        const val VIEW_TREADING_VIDEOS = 3
        const val VIEW_RECENTLY = 4
        const val VIEW_SLIDER = 5
    }

    /**
     * One mode covers the whole adapter, so every row in a given instance has the same layout.
     * Showing two strips needs two adapter instances.
     */
    private var viewType: Int = VIEW_SUBJECTS
    var onSubjectClick: ((SubjectListResult, View) -> Unit)? = null
    var onVideoClick: ((TrendingVideos, View) -> Unit)? = null
    /**
     * Receives the Constants tag of the strip whose "more" tile was tapped, so one handler can
     * serve chapters, videos and recent tests.
     */
    var onMoreClick: ((Long) -> Unit)? = null
    var onRecentTestClick: ((RecentTest, View) -> Unit)? = null
    /**
     * Receives the adapter position, which is an index into imageSlider. That index is not a fixed
     * banner id, because the third banner is present only for some members.
     */
    var onBannerClick: ((Int) -> Unit)? = null

    /**
     * A random index is drawn on every bind, so a row can show a different picture after it is
     * recycled. The pattern 1,2,3,1 repeats five times across 20 entries, so recently1 comes up
     * with a chance of 10/20.
     */
    private val imageRecently = intArrayOf(R.drawable.recently1, R.drawable.recently2, R.drawable.recently3, R.drawable.recently1, R.drawable.recently1, R.drawable.recently2, R.drawable.recently3, R.drawable.recently1, R.drawable.recently1, R.drawable.recently2, R.drawable.recently3, R.drawable.recently1, R.drawable.recently1, R.drawable.recently2, R.drawable.recently3, R.drawable.recently1, R.drawable.recently1, R.drawable.recently2, R.drawable.recently3, R.drawable.recently1)
    /**
     * The four chapter drawables repeat four times in 16 entries, so each has a 4/16 chance when
     * the random index is drawn.
     */
    private val imageChapter = intArrayOf(R.drawable.home_chapter_1, R.drawable.home_chapter_2, R.drawable.home_chapter_3, R.drawable.home_chapter_4, R.drawable.home_chapter_1, R.drawable.home_chapter_2, R.drawable.home_chapter_3, R.drawable.home_chapter_4, R.drawable.home_chapter_1, R.drawable.home_chapter_2, R.drawable.home_chapter_3, R.drawable.home_chapter_4, R.drawable.home_chapter_1, R.drawable.home_chapter_2, R.drawable.home_chapter_3, R.drawable.home_chapter_4)
    /**
     * Filled only in init. addSlider does not refill it, so the banner set is fixed for the life
     * of this adapter.
     */
    private val imageSlider = ArrayList<Int>()

    private var alSubjectData: ArrayList<SubjectListResult> = ArrayList()
    private var alChaptersData: ArrayList<TrendingChapters> = ArrayList()
    private var alVideosData: ArrayList<TrendingVideos> = ArrayList()
    private var alRecentData: ArrayList<RecentTest> = ArrayList()

    /**
     * Builds the banner order: sharing at index 0, rating at 1, and, for non-premium members,
     * subscription at 2. The membership check is case-sensitive, so only the exact value "premium"
     * hides the third banner.
     */
    init {
        val global: GlobalClass? = if (context != null) GlobalClass(context) else null
        if (global != null) {
            imageSlider.add(R.drawable.banner_1_sharing_app)
            imageSlider.add(R.drawable.banner_2_rating)
            // Premium members don't get the subscription banner
            if (!global.memberShip.equals("premium", false)) imageSlider.add(R.drawable.banner_3_subscription)
        }
    }

    /**
     * VIEW_RECENTLY reuses the chapter layout and holder, which is why its bind code uses the same
     * view ids. Any unknown type falls back to the subjects layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        VIEW_SUBJECTS -> {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_list_subjects, parent, false)
            SubjectsViewHolder(inflate)
        }
        VIEW_TREADING_CHAPTERS -> {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_trading_chapter_list, parent, false)
            TrendingChaptersViewHolder(inflate)
        }
        VIEW_TREADING_VIDEOS -> {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_video_play_list, parent, false)
            TrendingVideosViewHolder(inflate)
        }
        VIEW_RECENTLY -> {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_trading_chapter_list, parent, false)
            TrendingChaptersViewHolder(inflate)
        }
        VIEW_SLIDER -> {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_main_image_list, parent, false)
            SliderViewHolder(inflate)
        }
        else -> {
            val inflate = LayoutInflater.from(parent.context).inflate(R.layout.home_list_subjects, parent, false)
            SubjectsViewHolder(inflate)
        }
    }

    /**
     * The count comes from whichever list matches the current mode. For example, after addSlider
     * on a non-premium account it is 3.
     */
    override fun getItemCount(): Int = when (viewType) {
        VIEW_SUBJECTS -> alSubjectData.size
        VIEW_TREADING_CHAPTERS -> alChaptersData.size
        VIEW_TREADING_VIDEOS -> alVideosData.size
        VIEW_RECENTLY -> alRecentData.size
        VIEW_SLIDER -> imageSlider.size
        else -> alSubjectData.size
    }

    /**
     * The position is ignored. After a mode switch and notifyDataSetChanged, RecyclerView sees the
     * new type and creates holders for the new layout.
     */
    override fun getItemViewType(position: Int): Int = viewType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder's own type is used instead of viewType, so each holder binds with the layout
        // it was inflated with.
        when (holder.itemViewType) {
            VIEW_SUBJECTS -> {
                val subjectData: SubjectListResult = alSubjectData[position]
                holder.itemView.findViewById<TextView>(R.id.tvSubject).text = subjectData.subject_name
                // A subject_id of 0 marks the "Books" entry appended by addSubjectsData. It shows
                // the built-in book icon and leaves the chapter count blank.
                if (subjectData.subject_id != 0) {
                    context?.let {
                        Glide.with(it).load(subjectData.subject_icon)
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivImage))
                    }
                    // A null chapters list is shown as "0" followed by the chapters string, the
                    // same as an empty list.
                    if (subjectData.chapters != null) {
                        holder.itemView.findViewById<TextView>(R.id.tvChapters).text =
                            "${subjectData.chapters!!.size} ${holder.itemView.context.getString(R.string.chapters)}"
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.tvChapters).text =
                            "0 ${holder.itemView.context.getString(R.string.chapters)}"
                    }
                } else {
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(R.drawable.ic_book_home)
                    holder.itemView.findViewById<TextView>(R.id.tvChapters).text = ""
                }
                // The listener is replaced on every bind, so a recycled row reports the subject at
                // its current position rather than one bound earlier.
                holder.itemView.findViewById<RelativeLayout>(R.id.relativeSubjects).setOnClickListener { view ->
                    onSubjectClick?.invoke(subjectData, view)
                }
            }
            VIEW_TREADING_CHAPTERS -> {
                val chapterData: TrendingChapters = alChaptersData[position]
                // A zero id marks the trailing "more" tile
                if (chapterData.chapterId != 0) {
                    holder.itemView.findViewById<CardView>(R.id.panelMainLayout).visibility = View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.panelNextChapter).visibility = View.GONE
                    // Art is chosen at random because the chapter data supplies no image of its
                    // own.
                    val imageIndex = Random().nextInt(imageChapter.size)
                    context?.let {
                        Glide.with(it).load(imageChapter[imageIndex])
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewChapter))
                    }
                    holder.itemView.findViewById<TextView>(R.id.textViewChapters).text = chapterData.subject
                    holder.itemView.findViewById<TextView>(R.id.tvSubjectChapters).text = chapterData.name
                    // The badge shows at most three characters of the subject. For example,
                    // "Physics" becomes "Phy", while "Art" is shown unchanged.
                    if (chapterData.subject.length > 3) {
                        holder.itemView.findViewById<TextView>(R.id.textViewSub).text =
                            chapterData.subject.substring(0, 3)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.textViewSub).text = chapterData.subject
                    }
                } else {
                    holder.itemView.findViewById<CardView>(R.id.panelMainLayout).visibility = View.GONE
                    holder.itemView.findViewById<FrameLayout>(R.id.panelNextChapter).visibility = View.VISIBLE
                    // The "more" tile hides the chapter card and shows the floating button, which
                    // reports TAG_TRENDING_CHAPTERS.
                    holder.itemView.findViewById<FloatingActionButton>(R.id.ivNextChapter).setOnClickListener {
                        onMoreClick?.invoke(Constants.TAG_TRENDING_CHAPTERS)
                    }
                }
            }
            VIEW_TREADING_VIDEOS -> {
                val videoData: TrendingVideos = alVideosData[position]
                // Video ids are Long, so the comparison is with 0L. A zero id switches the row to
                // the "more" tile.
                if (videoData.chapterId != 0L) {
                    holder.itemView.findViewById<CardView>(R.id.panelVideo).visibility = View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.panelNextVideo).visibility = View.GONE
                    context?.let {
                        Glide.with(it).load(videoData.thumbnail)
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivThumbNail))
                    }
                    holder.itemView.findViewById<TextView>(R.id.tvVideoName).text = videoData.name
                    if (videoData.subject.length > 3) {
                        holder.itemView.findViewById<TextView>(R.id.textViewSubVideo).text =
                            videoData.subject.substring(0, 3)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.textViewSubVideo).text = videoData.subject
                    }
                    // Only the thumbnail is clickable. Taps elsewhere on the card do nothing.
                    holder.itemView.findViewById<AppCompatImageView>(R.id.ivThumbNail).setOnClickListener {
                        onVideoClick?.invoke(videoData, it)
                    }
                } else {
                    holder.itemView.findViewById<CardView>(R.id.panelVideo).visibility = View.GONE
                    holder.itemView.findViewById<FrameLayout>(R.id.panelNextVideo).visibility = View.VISIBLE
                    holder.itemView.findViewById<FloatingActionButton>(R.id.ivNextVideo).setOnClickListener {
                        onMoreClick?.invoke(Constants.TAG_TRENDING_VIDEOS)
                    }
                }
            }
            VIEW_RECENTLY -> {
                val recentData: RecentTest = alRecentData[position]
                // The shared chapter layout is used here, so both the visible panel and the "more"
                // panel have to be set on every bind, or a recycled row could keep the other
                // state.
                if (recentData.testId != 0) {
                    holder.itemView.findViewById<CardView>(R.id.panelMainLayout).visibility = View.VISIBLE
                    holder.itemView.findViewById<FrameLayout>(R.id.panelNextChapter).visibility = View.GONE
                    val imageIndex = Random().nextInt(imageRecently.size)
                    context?.let {
                        Glide
                            .with(it)
                            .load(imageRecently[imageIndex])
                            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageViewChapter))
                    }
                    holder.itemView.findViewById<TextView>(R.id.textViewChapters).text = recentData.subject
                    holder.itemView.findViewById<TextView>(R.id.tvSubjectChapters).text = recentData.name
                    if (recentData.subject.length > 3) {
                        holder.itemView.findViewById<TextView>(R.id.textViewSub).text =
                            recentData.subject.substring(0, 3)
                    } else {
                        holder.itemView.findViewById<TextView>(R.id.textViewSub).text = recentData.subject
                    }
                    // The test tap goes on panelChapterTestClick, unlike trending chapters, where
                    // the content card has no listener.
                    holder.itemView.findViewById<LinearLayout>(R.id.panelChapterTestClick).setOnClickListener {
                        onRecentTestClick?.invoke(recentData, it)
                    }
                } else {
                    holder.itemView.findViewById<CardView>(R.id.panelMainLayout).visibility = View.GONE
                    holder.itemView.findViewById<FrameLayout>(R.id.panelNextChapter).visibility = View.VISIBLE
                    holder.itemView.findViewById<FloatingActionButton>(R.id.ivNextChapter).setOnClickListener {
                        // The "more" tile in this mode reports TAG_RECENT_TEST, even though it
                        // uses the same button as the chapter strip.
                        onMoreClick?.invoke(Constants.TAG_RECENT_TEST)
                    }
                }
            }
            VIEW_SLIDER -> {
                val imgId = imageSlider[position]
                // Slider entries are drawable resource ids, and Glide loads them the same way it
                // loads URLs.
                context?.let { Glide.with(it).load(imgId).into(holder.itemView.findViewById<ImageView>(R.id.imageViewSlider)) }
                holder.itemView.findViewById<ImageView>(R.id.imageViewSlider).setOnClickListener {
                    onBannerClick?.invoke(position)
                }
            }
        }
    }

    /**
     * The caller's list is stored by reference, not copied. If the caller mutates it later, the
     * change shows only after the next notify call.
     */
    fun addRecentlyData(recentTests: ArrayList<RecentTest>) {
        viewType = VIEW_RECENTLY
        alRecentData = recentTests
        notifyDataSetChanged()
    }

    fun addSubjectsData(subjects: ArrayList<SubjectListResult>) {
        viewType = VIEW_SUBJECTS
        alSubjectData = subjects
        // Non-empty lists get a trailing "Books" entry
        if (subjects.isNotEmpty()) {
            // The entry is appended to the passed list object itself, so the caller's list grows
            // by one. Passing the same list twice adds a second "Books" entry.
            alSubjectData.add(SubjectListResult().apply { subject_id = 0; subject_name = "Books" })
        }
        notifyDataSetChanged()
    }

    fun addTrendingChapterData(trendingChapters: ArrayList<TrendingChapters>) {
        viewType = VIEW_TREADING_CHAPTERS
        alChaptersData = trendingChapters
        notifyDataSetChanged()
    }

    fun addTrendingVideosData(trendingVideos: ArrayList<TrendingVideos>) {
        viewType = VIEW_TREADING_VIDEOS
        alVideosData = trendingVideos
        notifyDataSetChanged()
    }

    /**
     * Switches to the banners collected in init without taking any new data. If the context was
     * null, the slider shows nothing.
     */
    fun addSlider() {
        viewType = VIEW_SLIDER
        notifyDataSetChanged()
    }
}
