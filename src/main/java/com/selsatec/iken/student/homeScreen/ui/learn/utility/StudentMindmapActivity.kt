/*
 * Shows a zoomable mind-map image loaded by Glide from the intent's URL, times how long the screen
 * stays open, and updates local progress tables. onCreate reads the student, board and class ids
 * from GlobalClass, gets the three progress view models and starts a timer. The timer's first
 * 3-second tick cancels it, stores a resource-progress row, and sets a callback on the resource
 * view model that recomputes chapter and subject percentages and stores them. On back press the
 * time elapsed since onCreate is posted, in seconds, to the usage endpoint, and onDestroy cancels
 * the timer if it has not yet fired.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import com.github.chrisbanes.photoview.PhotoView
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.viewModel.ChapterProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.ResourceProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.SubjectProgressViewModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.UsageVideoPram
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse

import java.util.concurrent.TimeUnit

import kotlin.math.roundToInt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class StudentMindmapActivity : BaseActivity() {
    private lateinit var tv_mindmap_title: TextView
    lateinit var resourceModel: ResourceModel
    /**
     * Holds the timer subscription so that both the first tick and onDestroy can cancel it.
     */
    var disposable: Subscription? = null

    var globalClass: GlobalClass? = null
    /**
     * Milliseconds captured in onCreate; onBackPressed subtracts it from the current time to get
     * the time spent.
     */
    var startTime: Long = 0
    /**
     * Copied from GlobalClass in onCreate; progress rows are only built when all three of these
     * ids are non-null.
     */
    var studentId: Int? = 0
    var boardId: Int? = 0
    var classId: Int? = 0
    lateinit var mResourceProgressViewModel: ResourceProgressViewModel
    lateinit var mSubjectProgressViewModel: SubjectProgressViewModel
    lateinit var mChapterProgressViewModel: ChapterProgressViewModel

    var imageUrl: String? = ""
    var title: String? = ""
    private lateinit var iv_mindmap_view: PhotoView
    private lateinit var iv_back_button: ImageView
    private lateinit var shimmerContainer: ShimmerFrameLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val w: Window = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // With the transparent status bar set below, this lets the layout draw behind the status
        // bar.
        w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // statusBarColor exists only from Lollipop on, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_student_mindmap)

        globalClass = GlobalClass(this)
        val startTimeVideo = System.currentTimeMillis()
        startTime = startTimeVideo
        mSubjectProgressViewModel =
            ViewModelProvider(this).get(SubjectProgressViewModel::class.java)
        mChapterProgressViewModel =
            ViewModelProvider(this).get(ChapterProgressViewModel::class.java)
        mResourceProgressViewModel =
            ViewModelProvider(this).get(ResourceProgressViewModel::class.java)
        studentId = globalClass?.studentId
        boardId = globalClass?.boardId
        classId = globalClass?.classId
        // The first tick is delivered on the main thread at least 3 seconds later, after onCreate
        // has returned, so resourceModel is already assigned when the tick handler reads it.
        startTimer()

        this.shimmerContainer = findViewById<ShimmerFrameLayout>(R.id.shimmer_view_container)
        this.iv_mindmap_view = findViewById<PhotoView>(R.id.iv_mindmap_view)
        this.iv_back_button = findViewById<ImageView>(R.id.iv_back_button)
        tv_mindmap_title = findViewById(R.id.tv_mindmap_title)

        val intentData = intent
        imageUrl = intentData.getStringExtra("url")
        title = intentData.getStringExtra("resourceName")

        iv_back_button.setOnClickListener {
            onBackPressed()
        }
        tv_mindmap_title.text = title
        // PhotoView supplies pinch-zoom and pan for the loaded image.
        Glide.with(this).load(imageUrl).into(iv_mindmap_view)
        // The launching intent must carry a ResourceModel under this key, because a null extra
        // cannot pass the cast to the non-null type.
        resourceModel = intent.getParcelableExtra<Parcelable>("resourceModel") as ResourceModel
    }

    private var callResource: Call<DefaultMessageResponse>? = null
    /**
     * Sends one usage record for this resource with the time spent, using ids from GlobalClass and
     * resourceModel, so it relies on onCreate having set both.
     */
    private fun usageVideos(progress: Long) {
        val token: String? = globalClass?.accessToken
        // The access token goes in the Authorization header in Bearer form.
        val authToken = "Bearer $token"
        val contentType = "application/json"
        val videoPram = UsageVideoPram()
        videoPram.userId = globalClass!!.userId
        videoPram.studentId = globalClass!!.studentId
        videoPram.schoolId = globalClass!!.schoolId
        videoPram.boardId = globalClass!!.boardId
        videoPram.classId = globalClass!!.classId
        videoPram.resourceId = resourceModel.resourceId
        videoPram.chapterId = resourceModel.chapterId
        videoPram.subjectId = resourceModel.subjectId
        videoPram.resourceType = "mindmap"
        // The conversion truncates, so 65,900 ms is sent as 65 seconds and anything under 1,000 ms
        // is sent as 0.
        videoPram.timeSpent = TimeUnit.MILLISECONDS.toSeconds(progress)
        val call = ApiUtils.getAPIService(globalClass!!.baseUrl)
            .usageResources(authToken, contentType, videoPram)
        callResource = call
        // The request runs asynchronously and both callbacks are empty, so neither a success nor a
        // failure changes the screen or retries.
        call?.enqueue(object : Callback<DefaultMessageResponse?> {
            override fun onResponse(
                call: Call<DefaultMessageResponse?>, response: Response<DefaultMessageResponse?>
            ) {
            }

            override fun onFailure(call: Call<DefaultMessageResponse?>, error: Throwable) {
            }
        })
    }

    override fun onBackPressed() {
        // Time is measured from onCreate, so every second the screen was open counts, including
        // time in the background.
        val timeDiff = System.currentTimeMillis() - startTime
        // The usage request is queued before super.onBackPressed so that it is sent while the
        // activity finishes.
        usageVideos(timeDiff)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // If the screen is closed within the first 3 seconds, the timer is cancelled and no
        // progress row is written.
        disposable?.unsubscribe()
        super.onDestroy()
    }

    // After the first 3-second tick, marks the resource as viewed and refreshes chapter and subject progress
    fun startTimer() {
        // The interval fires every 3 seconds and flatMap turns each tick into one "StartVideo"
        // item, but the handler unsubscribes at once, so its body runs only once.
        disposable = Observable.interval(3000, 3000, TimeUnit.MILLISECONDS)
            .flatMap { aLong: Long? ->
                Observable.create<String>{ subscriber: Subscriber<in String> ->
                    subscriber.onNext("StartVideo")
                    subscriber.onCompleted()
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { m: String? ->
                disposable?.unsubscribe()
                // If any of the three ids is null, no entity is built and nothing is inserted.
                val index = if (studentId != null && boardId != null && classId != null) {
                    ResourceProgressEntity(
                        studentId!!,
                        boardId!!,
                        classId!!,
                        resourceModel.subjectId,
                        resourceModel.chapterId,
                        resourceModel.resourceId
                    )
                } else {
                    null
                }
                index?.let { insertResource(it) }

                // This assignment replaces any earlier callback on the view model; when the view
                // model invokes it, the counts and inserts run in a GlobalScope coroutine on the
                // default dispatcher.
                mResourceProgressViewModel.onResumeComplete = {
                    GlobalScope.launch {
                        // Counts this student's stored resource rows for the chapter, and the next
                        // call does the same for the subject; both are null when studentId is
                        // null.
                        val totalChapterResources = studentId?.let {
                            mResourceProgressViewModel.getProgressCount(
                                resourceModel.chapterId,
                                it
                            )
                        }
                        val totalSubjectResources = studentId?.let {
                            mResourceProgressViewModel.getProgressSubjectCount(
                                it, resourceModel.subjectId
                            )
                        }
                        // The count is multiplied by 100 in integer arithmetic and then divided as
                        // a double, so a count of 3 against a total of 8 gives 37.5, and
                        // roundToInt makes that 38.
                        val chapterProgress =
                            (totalChapterResources!! * 100).toDouble() / Constants.TOTAL_CHAPTER_RESOURCES
                        val chapterProgressRounded = chapterProgress.roundToInt()
                        val subjectProgress =
                            (totalSubjectResources!! * 100).toDouble() / Constants.TOTAL_RESOURCES
                        val subjectProgressRounded = subjectProgress.roundToInt()
                        // The subject row is handed off before the chapter row, but each insert
                        // launches its own coroutine, so the order in which they finish is not
                        // fixed.
                        val subjectData = if (studentId != null && boardId != null && classId != null) {
                            SubjectProgressEntity(
                                studentId!!,
                                boardId!!,
                                classId!!,
                                resourceModel.subjectId,
                                subjectProgressRounded
                            )
                        } else {
                            null
                        }
                        subjectData?.let { insertSubjects(it) }
                        val chapterData = if (studentId != null && boardId != null && classId != null) {
                            ChapterProgressEntity(
                                studentId!!, boardId!!, classId!!, resourceModel.subjectId,
                                resourceModel.chapterId, chapterProgressRounded
                            )
                        } else {
                            null
                        }
                        chapterData?.let { insertChapters(it) }
                    }
                }
            }
    }

    /**
     * Each insert helper starts a fire-and-forget coroutine in GlobalScope, so the write is not
     * tied to the activity's lifecycle and can finish after the screen is gone.
     */
    fun insertSubjects(subjectProgressEntity: SubjectProgressEntity) {
        GlobalScope.launch {
            mSubjectProgressViewModel.insertData(subjectProgressEntity)
        }
    }

    fun insertChapters(chapterProgressEntity: ChapterProgressEntity) {
        GlobalScope.launch {
            mChapterProgressViewModel.insertData(chapterProgressEntity)
        }
    }

    fun insertResource(resourceProgressEntity: ResourceProgressEntity) {
        GlobalScope.launch {
            mResourceProgressViewModel.insertData(resourceProgressEntity)
        }
    }
}
