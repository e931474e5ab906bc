/*
 * Binds a two-level list for one subject: chapter rows show a name, a letter icon tinted with a
 * per-chapter color, a lock image and a progress percentage read from the local database, and each
 * expanded row is either a resource or a test. Resource rows can be swiped open to bookmark or
 * download, and test rows offer Start Test, or Retake and Review. Apart from view state, taps are
 * passed on through the nullable callback properties, which the host sets after construction. A
 * download first asks for storage permissions, then builds a target file under the public
 * Documents folder and marks the resource id as in progress until removeDownLoadingId is called.
 * Bookmark and download state arrives through refreshBookmarks and refreshDownlods, and each of
 * these redraws the whole list.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.selsatec.iken.R
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.DownloadHelper
import com.selsatec.iken.extensions.GenerateFolder
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.homeScreen.ui.learn.models.Child
import com.selsatec.iken.student.homeScreen.ui.learn.models.ChildTest
import com.selsatec.iken.student.homeScreen.ui.learn.models.Parent
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnResourcesList
import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnTestList
import com.selsatec.iken.student.homeScreen.ui.learn.swipereveallayout.ViewBinderHelper

import java.io.File
import java.util.Hashtable
import java.util.Random

import kotlinx.android.synthetic.main.child_row.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The chapter list becomes the base adapter's expandable groups, which expand vertically. activity
 * is used here only to open the database and build GlobalClass.
 */
class ChapterListAdapter(chpaterList: ArrayList<Parent>, activity: Context, val subjectName: String): ExpandableRecyclerViewAdapter<Any, Parent,ChapterListAdapter.PViewHolder, ChapterListAdapter.CViewHolder>(chpaterList,
    ExpandableRecyclerViewAdapter.ExpandingDirection.VERTICAL) {
    /**
     * Keeps each swipe row's open or closed state keyed by resource id, so a recycled holder does
     * not carry over another row's state.
     */
    private val viewBinderHelper = ViewBinderHelper()

    /**
     * Fired by onExpandedClick with the tapped resource and the id of the chapter that owns it.
     */
    var onItemClick : ((result: LearnResourcesList, chapterId:Int) -> Unit)? = null
    /**
     * Fired when a locked chapter row is tapped; the value passed is the row's adapter position.
     */
    var onExpandClick : ((chapterId:Int)->Unit)? = null
    /**
     * The adapter only picks the target file and name; the host does the download itself.
     */
    var onDownloadClick : ((fullPath:File,name:String, result:LearnResourcesList)->Unit)? = null
    /**
     * Fired on every chapter tap, locked or not, before any expansion happens.
     */
    var onChapterExpandClick : ((chapterName:String)->Unit)? = null
    var onStartTestClick : ((result:LearnTestList)->Unit)? = null
    var onRetakeClick : ((result:LearnTestList)->Unit)? = null
    var onReviewClick : ((result:LearnTestList)->Unit)? = null
    /**
     * Bookmarked resource ids, compared against resource_id.toLong() on each bind.
     */
    private var alBookmarked=ArrayList<Long>()
    /**
     * Finished downloads; a resource in this list shows the completed icon, and taps on its
     * download button are ignored.
     */
    private var alDownloads=ArrayList<Long>()
    /**
     * Resource ids with a download in flight. Ids are added in permission and dropped by
     * removeDownLoadingId, and while an id is present its row shows the spinner instead of the
     * button.
     */
    private var alDownloadIds=ArrayList<Int>()
    /**
     * Chapter id to tint color, kept for the life of this adapter.
     */
    private val htColor = Hashtable<Long, Int>()
    var db = ikenDB.getDatabase(activity)
    var globalClass=GlobalClass(activity)

    /**
     * Values matched against resource_type: VIDEO and PDF pick the row icon, and the same strings
     * choose the download folder.
     */
    companion object{
        const val VIDEO = "Video"
        const val PDF ="Interactives"
        const val MIND_MAP = "Document"
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to it appear on the next
     * redraw.
     */
    fun refreshBookmarks(alBookmarked:ArrayList<Long>){
        this.alBookmarked=alBookmarked
        notifyDataSetChanged()
    }

    fun refreshDownlods(alDownloads:ArrayList<Long>){
        this.alDownloads=alDownloads
        notifyDataSetChanged()
    }

    class PViewHolder(v: View): ExpandableViewHolder(v)

    class CViewHolder(v: View): ExpandedViewHolder(v)

    override fun onCreateParentViewHolder(parent: ViewGroup?, viewType: Int): PViewHolder {
        val v = LayoutInflater.from(parent!!.context)
            .inflate(R.layout.parent_row, parent, false)
        return PViewHolder(v)
    }

    override fun onCreateChildViewHolder(child: ViewGroup?, viewType: Int): CViewHolder {
        val v = LayoutInflater.from(child!!.context)
            .inflate(R.layout.child_row, child, false)
        return CViewHolder(v)
    }

    override fun onBindParentViewHolder(parentViewHolder: PViewHolder, expandableType: Parent, position: Int) {
        parentViewHolder.tvP.text= expandableType.name.chapter_name

        // load the stored chapter progress in the background, then show it on the main thread
        parentViewHolder.tv_chapter_learn_per.tag = expandableType.name.chapter_id
        GlobalScope.launch {
            val id = globalClass.studentId
            // A null result means no stored progress for this student and chapter, so the model's
            // own value is used.
            val chapterProgress = db.chapterProgressDao().getChapterProgress(id.toInt(),expandableType.name.chapter_id);
            withContext(Dispatchers.Main) {
                // The tag set above drops a stale result when the holder has been rebound to
                // another chapter before the query returns.
                if (parentViewHolder.tv_chapter_learn_per.tag != expandableType.name.chapter_id) return@withContext
                if (chapterProgress!=null){
                    // Clamps into the bar's 0–100 range: 130 becomes 100 and -4 becomes 0.
                    if (chapterProgress.progress>100){
                        chapterProgress.progress=100
                    }
                    if (chapterProgress.progress<0){
                        chapterProgress.progress=0
                    }
                    parentViewHolder.tv_chapter_learn_per.text = "${chapterProgress.progress}%"
                    parentViewHolder.progress_chapter.progress=chapterProgress.progress
                }else{
                    parentViewHolder.tv_chapter_learn_per.text = "${expandableType.name.chapter_progress}%"
                    parentViewHolder.progress_chapter.progress=expandableType.name.chapter_progress
                }
            }
        }

        parentViewHolder.tv_chapter_letter.text = expandableType.name.chapter_icon
        // chapter is unLocked=0, locked=1
        if (expandableType.name.is_locked?.equals(0) == true) {
            // Resource id 0 clears the image. A null is_locked takes the else branch, so the row
            // shows as locked.
            parentViewHolder.iv_chapter_lock.setImageResource(0)
        } else {
            parentViewHolder.iv_chapter_lock.setImageResource(R.mipmap.ic_lock)
        }
        parentViewHolder.containerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onChapterExpandClick?.invoke(expandableType.name.chapter_name)
                if (expandableType.name.is_locked?.equals(0) == true) {
                    // The position is read at tap time rather than bind time, so it matches the
                    // row's current place in the list.
                    val pos = parentViewHolder.adapterPosition
                    val expandableGroup = mExpandableList[pos]
                    if (isSingleExpanded()) {
                        handleSingleExpansion(pos)
                    } else {
                        handleExpansion(expandableGroup,pos)
                    }
                    handleLastPositionScroll(pos)
                    // Runs after expansion and scrolling have been handled; its override in this
                    // class has no body.
                    onExpandableClick(parentViewHolder, expandableGroup)
                }else{
                    onExpandClick?.invoke(parentViewHolder.adapterPosition)
                }
            }
        })
        // here i'm getting random color by using chapter id
        val rnd = Random()
        // nextInt(255) gives red 0–254, and nextInt(180) keeps green and blue at 0–179. Both
        // branches below replace this value.
        var color = Color.argb(255, rnd.nextInt(255), rnd.nextInt(180), rnd.nextInt(180))
        val randColor = htColor[expandableType.name.chapter_id.toLong()]
        // check weather or not already a color is associated with the category id
        if (randColor != null) {
            // color found so populate the color
            color = randColor
        } else {
            // not found so associate a  new color to the category id
            color = Color.argb(255, rnd.nextInt(255), rnd.nextInt(180), rnd.nextInt(180))
            // Stored so that every later bind of the same chapter reads back the same color
            // instead of drawing a new one.
            htColor[expandableType.name.chapter_id.toLong()] = color
        }



        // API 29 and up take a BlendModeColorFilter, and older versions use the PorterDuff
        // overload. Both multiply the color into the icon background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            parentViewHolder.chapter_icon.background.colorFilter = BlendModeColorFilter(color, BlendMode.MULTIPLY)
        }else{
            parentViewHolder.chapter_icon.background.setColorFilter(color,PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * isResource decides whether expandedType is a Child resource or a ChildTest, and the row is
     * set up differently for each.
     */
    override fun onBindChildViewHolder(childViewHolder: CViewHolder, expandedType: Any?, expandableType: Parent,position: Int,isResource: Boolean)
    {
        // Reset first because holders are reused; only the divider check in the resource branch
        // turns it back on.
        childViewHolder.itemView.view.visibility = View.GONE
        childViewHolder.rl_resource_list.isEnabled = isResource ?:false
        if(isResource){
            val expandedType = expandedType as Child
            childViewHolder.itemView.swipeReveal.setLockDrag(false)
            // Copies the chapter name and id onto the resource model, so callbacks that receive
            // only the resource still know its chapter.
            expandedType.name.chapterName = expandableType.name.chapter_name
            expandedType.name.chapterId = expandableType.name.chapter_id
            viewBinderHelper.bind(childViewHolder.itemView.swipeReveal, expandedType.name.resource_id.toString())
            // close previous opened item,
            viewBinderHelper.setOpenOnlyOne(true)
            childViewHolder.itemView.btnBookmark.setImageResource(if(alBookmarked.contains(expandedType.name.resource_id.toLong()))R.drawable.ic_already_save_bookmark else R.drawable.ic_save_bookmarks)
            childViewHolder.itemView.btnDownload.setImageResource(if(alDownloads.contains(expandedType.name.resource_id.toLong()))R.drawable.ic_download_completed else R.drawable.ic_download_actives)

            // A download that is in flight shows the spinner; INVISIBLE keeps the button's space
            // so the layout does not shift.
            if (alDownloadIds.contains(expandedType.name.resource_id)){
                childViewHolder.itemView.btnDownload.visibility = View.INVISIBLE
                childViewHolder.itemView.pbDownload.visibility = View.VISIBLE
            }else{
                childViewHolder.itemView.btnDownload.visibility = View.VISIBLE
                childViewHolder.itemView.pbDownload.visibility = View.GONE
            }

            // A one-time swipe hint on the first resource row. isSwipe = false runs before
            // posting, so later binds skip it. The row opens after 700 ms and closes 500 ms after
            // that.
            if (position==0 && isSwipe){
                isSwipe = false
                Handler().postDelayed(object :Runnable{
                    override fun run() {
                        childViewHolder.itemView.swipeReveal.open(true)
                        Handler().postDelayed(object :Runnable{
                            override fun run() {
                                childViewHolder.itemView.swipeReveal.close(true)
                            }
                        },500)
                    }
                },700)
            }

            // Closes the row first; the bookmark callback fires 500 ms after the close starts.
            childViewHolder.itemView.btnBookmark.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    childViewHolder.itemView.swipeReveal.close(true)
                    Handler().postDelayed(object :Runnable{
                        override fun run() {
                            onBookMarkClick?.invoke(expandedType)
                        }
                    }, 500)

                }
            })

            childViewHolder.itemView.btnDownload.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    // An already downloaded resource is ignored here, so no permission prompt
                    // appears.
                    if (!alDownloads.contains(expandedType.name.resource_id.toLong()))
                    // The row's own context is passed; permission casts it to Activity for the
                    // permission request.
                    permission(expandedType.name,childViewHolder.itemView.pbDownload,childViewHolder.itemView.btnDownload as ImageView,childViewHolder.itemView.context)

                }
            })

           childViewHolder.iv_topic_item.visibility=View.VISIBLE

            childViewHolder.tvC.text = expandedType.name.resource_name
            childViewHolder.tv_topic_percentage.setTextColor(ContextCompat.getColor(childViewHolder.itemView.context, R.color.colorThemeTwo))
            childViewHolder.tv_topic_percentage.text = ""
            childViewHolder.tv_topic_percentage.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onExpandedClick(childViewHolder,expandedType,expandableType,isResource)
                }
            })
            childViewHolder.itemView.tv_action1.visibility = View.GONE

            when (expandedType.name.resource_type) {
                VIDEO -> {
                    // For example, 3725 seconds gives [1, 2, 5] and shows "1:2:5", while 125
                    // seconds gives [0, 2, 5] and shows "2:5".
                    val time = splitToComponentTimes(expandedType.name.video_duration)
                    if(time[0] != 0){
                        childViewHolder.tv_topic_percentage.text =time[0].toString() + ":" + time[1].toString() + ":" + time[2].toString()
                    }else{
                        childViewHolder.tv_topic_percentage.text =time[1].toString() + ":" + time[2].toString()
                    }
                    childViewHolder.iv_topic_item.setImageResource(R.mipmap.ic_video)
                }
                // Every other type, Document included, gets the interactive icon.
                PDF -> childViewHolder.iv_topic_item.setImageResource(R.mipmap.ic_pdf)
                else -> childViewHolder.iv_topic_item.setImageResource(R.mipmap.ic_interactive)
            }

            childViewHolder.rl_resource_list.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onExpandedClick(childViewHolder,expandedType,expandableType,isResource)
                }
            })

            // show the divider when the next resource has a different type
            if (expandableType.expandingItems.size != position + 1) {
                // position is the index into this chapter's expandingItems.
                if (!(expandableType.expandingItems[position].name.resource_type == expandableType.expandingItems[position + 1].name.resource_type)) {
                    childViewHolder.itemView.view.visibility = View.VISIBLE
                } else {
                    childViewHolder.itemView.view.visibility = View.GONE
                }
            }

        }else{
            // Test rows cannot be swiped, so they have no bookmark or download actions.
            childViewHolder.itemView.swipeReveal.setLockDrag(true)
            childViewHolder.iv_topic_item.visibility=View.GONE

            val expandedType = expandedType as ChildTest
            childViewHolder.tv_topic_percentage.setTextColor(ContextCompat.getColor(childViewHolder.itemView.context, R.color.checkSChapter))
            childViewHolder.itemView.tv_action1.visibility = View.VISIBLE
            childViewHolder.tvC.text = expandedType.name.name
            val reviewValue = expandedType.name.review

            // A null or empty review means the test has not been taken yet, so only Start Test is
            // offered.
            if (reviewValue.isNullOrEmpty()){
                childViewHolder.itemView.tv_action1.visibility = View.GONE
                childViewHolder.tv_topic_percentage.text = "Start Test"
                childViewHolder.tv_topic_percentage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onStartTestClick?.invoke(expandedType.name)
                    }
                })

            }else{
                // A taken test reuses the same text view for Retake and shows "Review | " beside
                // it as a second action.
                childViewHolder.tv_topic_percentage.text = "Retake"
                childViewHolder.itemView.tv_action1.visibility = View.VISIBLE
                childViewHolder.itemView.tv_action1.text = "Review | "

                childViewHolder.tv_topic_percentage.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onRetakeClick?.invoke(expandedType.name)
                    }
                })
                childViewHolder.itemView.tv_action1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        onReviewClick?.invoke(expandedType.name)
                    }
                })

            }


        }
    }

    override fun onExpandableClick(expandableViewHolder: PViewHolder, expandableType: Parent) {

    }

    /**
     * Only resources do anything here; test rows handle their taps through their own listeners set
     * in bind.
     */
    override fun onExpandedClick(expandedViewHolder: CViewHolder, expandedType: Any?, expandableType: Parent,isResource: Boolean) {
        if(isResource) {
            val expandedType = expandedType as Child
            // Set before the callback runs, so the receiver can read this chapter's item count
            // from Constants.
            Constants.TOTAL_CHAPTER_RESOURCES = expandableType.expandingItems.size
            onItemClick?.invoke(expandedType.name, expandableType.name.chapter_id)
        }
    }

    /**
     * Uses integer division, e.g. 3725: hours 1, remainder 125, minutes 2, seconds 5.
     */
    private fun splitToComponentTimes(totalSeconds: Int): IntArray {
        var totalSeconds = totalSeconds
        val hours = totalSeconds / 3600
        totalSeconds %= 3600
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return intArrayOf(hours,minutes,seconds)
    }

    val context=activity

    /**
     * Asks for read and write storage permission, then works out the file path, switches the row
     * to its spinner and passes the file to onDownloadClick.
     */
    fun permission(item: LearnResourcesList,progressImage:ProgressBar,iv_download:ImageView,context: Context) {

        // The context must be an Activity for this cast. onSameThread delivers the listener calls
        // on the thread that called check.
        Dexter.withActivity(context as Activity?)
            .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    // If any permission is denied, nothing happens and the row keeps its download
                    // button.
                    if (report.areAllPermissionsGranted()) {
                        // Makes sure the three target folders exist before a path inside them is
                        // chosen.
                        GenerateFolder(context,"Videos")
                        GenerateFolder(context,"Images")
                        GenerateFolder(context,"OtherFiles")
                        // Built as resource id plus the URL's extension, so id 42 with
                        // "…/intro.mp4" becomes "42.mp4".
                        val fileStoragePath = "${item.resource_id}${DownloadHelper.fileExtension(item.resource_url)}"
                        var path:String?=null
                        val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
                        // Video goes to Videos, Interactives to OtherFiles and Document to Images,
                        // and any other type falls back to Videos.
                        when (item.resource_type) {
                            "Video" ->
                                path = directory.absolutePath+"/Iken/Videos/"+fileStoragePath
                            "Interactives" ->
                                path = directory.absolutePath+"/Iken/OtherFiles/"+fileStoragePath
                            "Document" ->
                                path = directory.absolutePath+"/Iken/Images/"+fileStoragePath
                            else ->
                                path = directory.absolutePath+"/Iken/Videos/"+fileStoragePath
                        }

                        val file = File(path)
                        // The views are updated directly so this row changes at once, and the id
                        // added below keeps the spinner on later rebinds.
                        progressImage.visibility = View.VISIBLE
                        iv_download.visibility=View.INVISIBLE
                        alDownloadIds.add(item.resource_id)
                        onDownloadClick?.invoke(file, fileStoragePath,item )
                    }
                }

                override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>?, token: PermissionToken) {
                    // Goes straight on with the request, with no rationale shown first.
                    token.continuePermissionRequest()
                }
            }).onSameThread()
            .check()
    }

    /**
     * Does not redraw, so the spinner stays until the row is bound again, for example after
     * refreshDownlods.
     */
    fun removeDownLoadingId(resourceId:Int)
    {
        if (alDownloadIds.contains(resourceId))
            alDownloadIds.remove(resourceId)
    }

    /**
     * Replaces the base adapter's groups with the caller's list and redraws everything.
     */
    fun addData(list:ArrayList<Parent>){
        mExpandableList = list
        notifyDataSetChanged()
    }
}
