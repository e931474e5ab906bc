/*
 * Shows one PDF learning resource to a student. Once both storage permissions are granted, it
 * opens a copy already saved in a hidden documents folder, or downloads the PDF with a progress
 * bar and then opens it. For resources that are not books, a timer fires once after three seconds
 * on screen and writes a local resource-progress row. It then rebuilds the chapter and subject
 * percentages. Leaving through back reports the time spent since onCreate to the usage API. The
 * ids, pdfUrl and resourceModel must be set in onCreate before the permission callback and the
 * timer read them.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.facebook.shimmer.ShimmerFrameLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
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

import java.io.File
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
import rx.functions.Action1
import rx.functions.Func1

class StudentPdfViewActivity : BaseActivity() {
    private lateinit var acWindow: Window
    private lateinit var iv_back_button: ImageView
    private lateinit var tv_pdf_title: TextView
    var imageUrl: String? = ""
    var pdfUrl: String? = ""
    var title: String? = ""
    /**
     * Set in onCreate and read only in onBackPressed, so the reported duration spans from activity
     * creation to leaving, download time included.
     */
    var startTime: Long = 0
    /**
     * Copied from GlobalClass in onCreate; each progress entity below is built only when all three
     * of these ids are non-null.
     */
    var studentId: Int? = 0
    var boardId: Int? = 0
    var classId: Int? = 0
    private lateinit var shimmerContainer: ShimmerFrameLayout
    /**
     * Holds the most recent usage-report call; its result is ignored in both callbacks.
     */
    private var callResource: Call<DefaultMessageResponse>? = null

    lateinit var resourceModel: ResourceModel

    lateinit var mSubjectProgressViewModel: SubjectProgressViewModel
    lateinit var mChapterProgressViewModel: ChapterProgressViewModel
    lateinit var mResourceProgressViewModel: ResourceProgressViewModel
    var globalClass: GlobalClass? = null

    private val removePdfTopIcon =
        "javascript:(function() {" +
                "document.querySelector('[role=\"toolbar\"]').remove();" +
                "})()"

    /**
     * Set by startTimer and cleared by the first timer tick or by onDestroy, whichever comes
     * first.
     */
    var disposable: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_pdf_view)
        globalClass = GlobalClass(this)
        startTime = System.currentTimeMillis()
        mSubjectProgressViewModel = ViewModelProvider(this).get(SubjectProgressViewModel::class.java)
        mChapterProgressViewModel = ViewModelProvider(this).get(ChapterProgressViewModel::class.java)
        mResourceProgressViewModel =
            ViewModelProvider(this).get(ResourceProgressViewModel::class.java)

        // The !! makes the activity crash at creation if the launching intent lacks a
        // "resourceModel" extra; every later step assumes it is present.
        resourceModel = intent.getParcelableExtra("resourceModel")!!
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }

        acWindow = window
        // clear FLAG_TRANSLUCENT_STATUS flag:
        acWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Clearing the translucent flag and adding the bar-background flag are both needed before
        // the status bar color set below takes effect.
        acWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acWindow.setStatusBarColor(ContextCompat.getColor(applicationContext, R.color.white));
        }

        shimmerContainer = findViewById(R.id.shimmer_view_container);
        iv_back_button = findViewById(R.id.iv_back_button)
        tv_pdf_title = findViewById(R.id.tv_pdf_title)
        studentId = globalClass?.studentId
        boardId = globalClass?.boardId
        classId = globalClass?.classId
        pdfUrl = intent.getStringExtra("pdfUrl")
        title = intent.getStringExtra("resourceName")
        tv_pdf_title.text = title
        iv_back_button.setOnClickListener(View.OnClickListener {
            onBackPressed()
        })
        // The permission request is started last, after the views and pdfUrl exist, because the
        // listener may call showProgress and downloadPdfFromInternet straight away.
        Dexter
            .withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).withListener(PermissionListener(this))
            .onSameThread()
            .check()
    }

    fun showProgress() = shimmerContainer.run {
        visibility = View.VISIBLE
        startShimmer()
    }

    fun hideProgress() = shimmerContainer.run {
        visibility = View.GONE
        stopShimmer()
    }

    /**
     * Handles the storage-permission result by opening either the saved copy or a fresh download,
     * or leaving the screen if any permission is refused.
     */
    private class PermissionListener constructor(private val activity: StudentPdfViewActivity) :
        MultiplePermissionsListener {
        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            if (report!!.areAllPermissionsGranted()) {
                val pdfUrl: String? = activity.pdfUrl
                if (null != pdfUrl) {
                    // The cache key is the last path segment of the URL, so a URL ending in
                    // /notes/ch1.pdf is looked up as ch1.pdf. Two different URLs with the same
                    // final name share one saved file.
                    val fileName = File(pdfUrl).name
                    val dir = activity.getPath()
                    val downloadedFile = File(dir, fileName)
                    if (!downloadedFile.exists()) {
                        activity.showProgress()
                        activity.downloadPdfFromInternet(pdfUrl, dir, File(pdfUrl).name)
                    } else {
                        activity.showPdfFromFile(downloadedFile)
                    }
                }
            } else {
                // Leaving goes through onBackPressed, so a refused permission still sends a usage
                // report for the time spent so far.
                activity.runOnUiThread(BackPressRunnable())
            }
        }

        override fun onPermissionRationaleShouldBeShown(
            permissions: MutableList<PermissionRequest>?,
            token: PermissionToken?
        ) {
            // Continuing lets the system dialog appear again instead of showing a custom
            // rationale.
            token?.continuePermissionRequest()
        }

        private inner class BackPressRunnable : Runnable {
            override fun run() {
                activity.onBackPressed()
            }
        }
    }

    /**
     * Sends the user, school, board, class, subject, chapter and resource ids with the resource
     * type "pdf" and the elapsed time in the request. The bearer token comes from GlobalClass.
     */
    private fun usageVideos(timeInMills: Long) {
        val accessToken = globalClass?.accessToken
        val usageVideoPram = UsageVideoPram()
        usageVideoPram.userId = globalClass!!.userId
        usageVideoPram.studentId = globalClass!!.studentId
        usageVideoPram.schoolId = globalClass!!.schoolId
        usageVideoPram.boardId = globalClass!!.boardId
        usageVideoPram.classId = globalClass!!.classId
        usageVideoPram.resourceId = resourceModel.resourceId
        usageVideoPram.chapterId = resourceModel.chapterId
        usageVideoPram.subjectId = resourceModel.subjectId
        usageVideoPram.resourceType = "pdf"
        // Converts milliseconds to whole seconds, truncating. For example, 125400 ms becomes 125,
        // and that value is what timeSpent carries.
        val minutes = TimeUnit.MILLISECONDS.toSeconds(timeInMills)
        usageVideoPram.timeSpent = minutes
        callResource = ApiUtils.getAPIService(globalClass!!.baseUrl)
            .usageResources("Bearer $accessToken", "application/json", usageVideoPram)
        // The call is fire-and-forget: failures and responses are both dropped, so a failed report
        // is neither retried nor shown.
        callResource?.enqueue(object : Callback<DefaultMessageResponse> {
            override fun onFailure(call: Call<DefaultMessageResponse>?, t: Throwable?) {
            }

            override fun onResponse(
                call: Call<DefaultMessageResponse>?,
                response: Response<DefaultMessageResponse>?
            ) {

            }
        })
    }


    override fun onBackPressed() {
        val timeInMills = System.currentTimeMillis() - startTime
        // The report is started before super.onBackPressed finishes the activity, so it is
        // enqueued while the activity still exists.
        usageVideos(timeInMills)
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Stops a pending timer, so StartTimerAction does not run after the activity is destroyed
        // if the user leaves within three seconds.
        disposable?.unsubscribe()
        super.onDestroy()
    }

    fun insertSubjects(subjectProgressEntity: SubjectProgressEntity) {
        // GlobalScope is not tied to the activity lifecycle, so the insert keeps running after the
        // screen closes.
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

    /**
     * The first tick comes 3000 ms after subscription. StartTimerAction unsubscribes on that first
     * tick, so in practice the interval acts as a single three-second delay. Results are delivered
     * on the main thread.
     */
    private fun startTimer() {
        disposable = Observable.interval(3000, 3000, TimeUnit.MILLISECONDS)
            .flatMap(StartTimerFunc)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(StartTimerAction(this));

    }

    /**
     * Maps each interval tick to a one-item Observable that emits "StartVideo" and completes.
     */
    private object StartTimerFunc : Func1<Long, Observable<out String>> {
        override fun call(t: Long): Observable<out String> {
            return Observable.create(StartVideoSubscribe)
        }
    }


    private object StartVideoSubscribe : Observable.OnSubscribe<String> {
        override fun call(subscriber: Subscriber<in String>) {
            subscriber?.onNext("StartVideo")
            subscriber?.onCompleted()
        }
    }

    private class StartTimerAction constructor(private val activity: StudentPdfViewActivity) :
        Action1<String> {
        /**
         * Unsubscribing first guarantees that the progress writes below happen once per startTimer
         * call.
         */
        override fun call(info: String?) {
            val disposable = activity.disposable
            if (disposable != null) {
                disposable.unsubscribe();
            }

            var resourceProgressEntity: ResourceProgressEntity? = null
            if (activity.studentId != null && activity.boardId != null && activity.classId != null) {
                resourceProgressEntity = ResourceProgressEntity(
                    activity.studentId!!,
                    activity.boardId!!,
                    activity.classId!!,
                    activity.resourceModel.subjectId,
                    activity.resourceModel.chapterId,
                    activity.resourceModel.resourceId,

                    )
            }

            if (resourceProgressEntity != null) {
                activity.insertResource(resourceProgressEntity)
            }

            // The lambda stored here runs only when the view model invokes onResumeComplete, so
            // percentages are recalculated after that hook fires, not at assignment.
            activity.mResourceProgressViewModel.onResumeComplete = {
                GlobalScope.launch {
                    val chapterResource: Int?
                    val subjectResource: Int?
                    val studentId: Int? = activity.studentId
                    // Counts this student's progress rows for the current chapter; the next step
                    // counts them for the current subject.
                    chapterResource =
                        if (studentId == null) null else activity.mResourceProgressViewModel.getProgressCount(
                            activity.resourceModel.chapterId,
                            studentId
                        );
                    subjectResource =
                        if (studentId == null) null else activity.mResourceProgressViewModel.getProgressSubjectCount(
                            studentId,
                            activity.resourceModel.subjectId
                        )
                    // Turns a count into a rounded percentage against a constant total. For
                    // example, a count of 3 against a total of 8 gives 300.0 / 8 = 37.5, which
                    // rounds to 38. The !! throws inside the coroutine if studentId was null.
                    val averageChapter =
                        ((chapterResource!! * 100).toDouble() / Constants.TOTAL_CHAPTER_RESOURCES)
                            .roundToInt()
                    val averageSubject =
                        ((subjectResource!! * 100).toDouble() / Constants.TOTAL_RESOURCES)
                            .roundToInt()

                    var subjectProgressEntity: SubjectProgressEntity? = null
                    if (activity.studentId != null && activity.boardId != null && activity.classId != null) {
                        // The subject row carries only the subject-level percentage.
                        subjectProgressEntity = SubjectProgressEntity(
                            activity.studentId!!,
                            activity.boardId!!,
                            activity.classId!!,
                            activity.resourceModel.subjectId,
                            averageSubject
                        )
                    }

                    if (subjectProgressEntity != null) {
                        activity.insertSubjects(subjectProgressEntity)
                    }
                    var chapterProgressEntity: ChapterProgressEntity? = null
                    if (activity.studentId != null && activity.boardId != null && activity.classId != null) {
                        // The chapter row carries both the subject and chapter ids with the
                        // chapter-level percentage.
                        chapterProgressEntity = ChapterProgressEntity(
                            activity.studentId!!,
                            activity.boardId!!,
                            activity.classId!!,
                            activity.resourceModel.subjectId,
                            activity.resourceModel.chapterId,
                            averageChapter,
                        )
                    }

                    if (chapterProgressEntity != null) {
                        activity.insertChapters(chapterProgressEntity)
                    }
                }
            }
        }
    }

    /**
     * The progress bar is looked up by id on each progress event rather than kept in a field.
     */
    fun downloadPdfFromInternet(url: String, dirPath: String, fileName: String) {
        findViewById<ProgressBar>(R.id.pbDownload)?.visibility = View.VISIBLE
        PRDownloader.download(url, dirPath, fileName).build()
            .setOnProgressListener { progress ->
                if (progress != null) {
                    // Computes whole-number percent with Long division. For example, 495 of 500
                    // bytes gives 49500 / 500 = 99, which is above 98 and hides the bar.
                    val i = progress.currentBytes.times(100) / progress.totalBytes
                    findViewById<ProgressBar>(R.id.pbDownload)?.progress = i.toInt()
                    if (i > 98) {
                        findViewById<ProgressBar>(R.id.pbDownload).visibility = View.GONE
                    }
                }
            }
            .start(object : OnDownloadListener {
                // Rebuilds the file from the same directory and name that the download was given,
                // hides the shimmer, and opens the file.
                override fun onDownloadComplete() {
                    val downloadedFile = File(dirPath, fileName);
                    hideProgress()
                    showPdfFromFile(downloadedFile)
                }

                // Only a toast is shown on error; the shimmer started by the permission listener
                // is not hidden here.
                override fun onError(error: com.downloader.Error?) {
                    Toast.makeText(
                        this@StudentPdfViewActivity,
                        "Error in downloading file : $error",
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
    }

    /**
     * Called both for a saved copy and after a download. The document opens at page 0, scrolls
     * vertically, and allows swipe and double-tap zoom.
     */
    fun showPdfFromFile(file: File) {
        findViewById<com.github.barteksc.pdfviewer.PDFView>(R.id.pdfView).fromFile(file)
            .password(null)
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .onPageError { page, _ ->
                Toast.makeText(
                    this@StudentPdfViewActivity, "Error at page: " + page, Toast.LENGTH_LONG
                ).show()
            }
            .load()
        // Books never start the timer, so opening a book writes no progress rows.
        if (!resourceModel.isBook) {
            startTimer()
        }
    }

    /**
     * Prefers the app-specific documents directory. It falls back to the shared public documents
     * directory only when the app-specific one is null. Either way the PDFs sit in a ".hidden"
     * subfolder, matching where the permission listener checks for a saved copy.
     */
    fun getPath(): String {
        val dir: File? = this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)
        if (dir != null) {
            return dir.absolutePath + File.separator + ".hidden"
        } else {
            val docsFolder =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
            return docsFolder.absolutePath + File.separator + ".hidden"
        }
    }
}
