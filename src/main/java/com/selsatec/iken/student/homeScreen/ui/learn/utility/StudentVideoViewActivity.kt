/*
 * Plays one learning video, either a local or downloaded file through ExoPlayer or a YouTube video
 * through the embedded YouTube player, chosen by the launching intent's extras, and lists related
 * resources below it. The intent extras seed the ids, play time and resume position. The video
 * progress view model can supply a stored resume position, which the ExoPlayer seeks to the first
 * time it reaches the ready state. While a video plays, a 30-second interval timer posts usage
 * reports to the backend; pause, stop and destroy cancel the timer, and destroy sends one last
 * report. Tapping a related item rebuilds the ExoPlayer for a video or opens a PDF or mind map
 * screen, and the back button saves the current position as the resume point.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import android.app.DownloadManager
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity
import com.selsatec.iken.extensions.database.viewModel.ChapterProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.ResourceProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.StudentFilesViewModel
import com.selsatec.iken.extensions.database.viewModel.SubjectProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.VideoProgressViewModel
import com.selsatec.iken.student.homeScreen.ui.learn.adapter.RelatedVideosAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.UsageVideoPram
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideoRequest
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideoResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.related_video.RelatedVideosResult
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import kotlinx.android.synthetic.main.activity_student_video_view.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.io.File
import java.net.UnknownHostException
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/**
 * The activity implements YouTubePlayerListener itself, so it receives the embedded player's
 * callbacks once onCreate registers it in the YouTube branch.
 */
class StudentVideoViewActivity : BaseActivity(), YouTubePlayerListener {

    /**
     * Holds the most recent usage call; each usageVideos call replaces it.
     */
    private var callVideos: Call<DefaultMessageResponse>? = null
    private var mAPIServiceCMS: Api? = null
    private lateinit var adapter: RelatedVideosAdapter
    var globalClass: GlobalClass? = null
    /**
     * Wall-clock milliseconds of the last timer tick. It stays 0 until the first tick, and
     * onDestroy uses that 0 to measure from defaultStartTime instead.
     */
    var startTime: Long = 0
    var disposable: Subscription? = null
    private var initializeYoutube: Boolean = false
    /**
     * Wall-clock milliseconds when the screen was created; the fallback start for the final usage
     * report.
     */
    var defaultStartTime: Long = 0
    /**
     * One-shot flag: the first ready state seeks to the resume position and clears it. Picking
     * another related video sets it again.
     */
    var seekTo: Boolean = true
    /**
     * One-shot flag so that only the first ready state of each video sends the opening usage
     * report and inserts the progress rows.
     */
    var isInsertResource: Boolean = true

    private lateinit var iv_back_button: ImageView
    private lateinit var rv_related_videos: RecyclerView

    private var subjectName: String = ""
    /**
     * The offline path when one exists, otherwise the remote URL; passed to initializePlayer.
     */
    var videoUrl: String = ""
    var title: String? = ""
    private var youtubeUrl: String? = null
    private var offlinePath: String? = null
    var playTime: Long? = 0L
    /**
     * Resume position in milliseconds. The ExoPlayer seeks to it directly, and the YouTube player
     * receives it divided by 1000 as seconds.
     */
    var resumeTime: Long? = 0L
    var chapterId: Int? = 0
    var subjectId: Int? = 0
    var resourceId: Int? = 0

    lateinit var mVideoProgressViewModel: VideoProgressViewModel
    lateinit var mSubjectProgressViewModel: SubjectProgressViewModel
    lateinit var mChapterProgressViewModel: ChapterProgressViewModel
    lateinit var mResourceProgressViewModel: ResourceProgressViewModel

    private var youTubePlayer: YouTubePlayer? = null

    /**
     * The YouTube playback position in milliseconds, refreshed by onCurrentSecond. YouTube usage
     * reports and the back-press save read it.
     */
    private var currentDuration: Long = 0
    /**
     * Starts as the intent play time. For YouTube, onVideoDuration overwrites it with the player's
     * duration in milliseconds.
     */
    private var duration: Long = 0
    private lateinit var viewModel: StudentFilesViewModel
    /**
     * Mirror of the student's downloaded files from the database. It is handed to the adapter both
     * on each database change and when related videos arrive.
     */
    private var alOfflineFiles: ArrayList<StudentOfflineFilesEntity> = arrayListOf()

    /**
     * Becomes true at the first ready state of a video, so the timer starts once and onResume
     * knows whether to restart it. It is reset when another video is chosen.
     */
    var isVideoPlay = false

    private lateinit var acWindow: Window
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    private var simpleExoPlayer: SimpleExoPlayer? = null

    private var height = 0
    private var width = 0
    private var xValue = 0f
    private var yValue = 0f
    private var leftPercentage = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_student_video_view)
        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks it in the
        // recent-apps view.
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        globalClass = GlobalClass(this@StudentVideoViewActivity)
        startTime = 0
        // Marks when the screen opened. onDestroy measures time spent from here when no 30-second
        // tick has happened.
        defaultStartTime = System.currentTimeMillis()
        mVideoProgressViewModel =
            ViewModelProvider(this).get(VideoProgressViewModel::class.java)
        mSubjectProgressViewModel =
            ViewModelProvider(this).get(SubjectProgressViewModel::class.java)
        mChapterProgressViewModel =
            ViewModelProvider(this).get(ChapterProgressViewModel::class.java)
        mResourceProgressViewModel =
            ViewModelProvider(this).get(ResourceProgressViewModel::class.java)

        // Light status bar mode draws dark icons, which stay readable on the white status bar set
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        acWindow = window
        acWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        acWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acWindow.statusBarColor =
                ContextCompat.getColor(applicationContext, R.color.white)
        }

        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        height = metrics.heightPixels
        width = metrics.widthPixels

        iv_back_button = findViewById(R.id.iv_back_button)
        rv_related_videos = findViewById(R.id.rv_related_videos)

        // The offline_path extra takes precedence over videoUrl, so a downloaded copy plays
        // instead of the remote file.
        videoUrl =
            if (intent.getStringExtra("offline_path").isNullOrEmpty()) intent.getStringExtra("videoUrl").toString() else intent.getStringExtra(
                "offline_path"
            ).toString()
        offlinePath = intent.getStringExtra("offline_path")
        title = intent.getStringExtra("resourceName")
        // The play time arrives as an Int extra and is widened to Long, while resumeTime is read
        // as a Long extra. Both default to 0 when absent.
        playTime = intent.getIntExtra("playTime", 0).toLong()
        resumeTime = intent.getLongExtra("resumeTime", 0)
        chapterId = intent.getIntExtra("chapterId", 0)
        subjectId = intent.getIntExtra("subjectId", 0)
        resourceId = intent.getIntExtra("resourceId", 0)
        // The launching intent must carry subject_name; the !! throws when it is missing.
        subjectName = intent.getStringExtra("subject_name")!!

        iv_back_button.setOnClickListener { onBackPressed() }

        // Seeds the YouTube position with the resume point, so reports sent before the first
        // onCurrentSecond callback carry it. The expression comes to resumeTime, or 0 when
        // resumeTime is null.
        currentDuration = if (resumeTime == 0L) 0L else resumeTime ?: 0L
        duration = playTime ?: 0L

        val studentId = globalClass?.studentId
        val boardId = globalClass?.boardId
        val classId = globalClass?.classId

        // When a stored resume position arrives, it replaces currentDuration and the progress
        // lookup runs again; the chapter and subject progress are saved first (ProgressSaver).
        val progressSaver = ProgressSaver(this, studentId, boardId, classId)
        mResourceProgressViewModel.onResumeComplete = { item ->
            progressSaver(item)
            if (item != null) {
                currentDuration = if (resumeTime != null) resumeTime!! else 0
                getVideoProgress(resourceId!!)
            }
        }
        // First lookup of the stored resume position. The observer writes resumeTime only for the
        // resource currently on screen.
        getVideoProgress(resourceId!!)

        adapter = RelatedVideosAdapter()
        rv_related_videos.layoutManager = LinearLayoutManager(applicationContext)
        rv_related_videos.adapter = adapter
        // Registered until onDestroy, so a download that finishes while paused is still recorded.
        registerReceiver(
            adapter.onDownloadComplete,
            IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        )

        // Runs when the adapter reports a finished download. It builds an offline-file row from
        // the item plus this screen's subject and chapter ids. The lambda only reads viewModel
        // when it is invoked, and by then viewModel has already been assigned a few lines below.
        adapter.onDownloadCompleteClick = {
            if (it != null) {
                val studentOfflineFilesEntity = StudentOfflineFilesEntity()
                studentOfflineFilesEntity.studentId = globalClass!!.studentId.toLong()
                studentOfflineFilesEntity.finalName = it.finalName
                studentOfflineFilesEntity.video_id = it.id.toLong()
                studentOfflineFilesEntity.name = it.name
                studentOfflineFilesEntity.type = it.type
                studentOfflineFilesEntity.play_time = it.play_time.toLong()
                studentOfflineFilesEntity.thumbnail = it.thumbnail
                studentOfflineFilesEntity.topic = it.topic
                studentOfflineFilesEntity.url = it.url
                studentOfflineFilesEntity.description = it.description
                studentOfflineFilesEntity.subjectName = subjectName
                studentOfflineFilesEntity.offlinePath = it.offlineUrlName ?: ""
                studentOfflineFilesEntity.isDownLoad = true
                studentOfflineFilesEntity.chapterId = chapterId!!
                studentOfflineFilesEntity.subjectId = subjectId!!

                viewModel.insertData(studentOfflineFilesEntity)
            }
        }
        viewModel =
            ViewModelProvider(this).get(StudentFilesViewModel::class.java)
        // Each database emission replaces the whole list (clear, then addAll), so the adapter
        // always sees the student's current set of downloads.
        viewModel.getOfflineFiles(GlobalClass(this@StudentVideoViewActivity).studentId.toLong())
            .observe(this, Observer {
                alOfflineFiles.clear()
                alOfflineFiles.addAll(it)
                adapter.refreshData(alOfflineFiles)
            })
        // A tap asks the view model to resolve the item's offline URL. The answer comes back
        // through onUrlChapterVideoViewClick below.
        adapter.onResourceClick = {
            viewModel.getChapterVideoViewOfflineUrl(globalClass?.studentId!!.toLong(), it.id.toLong(), it)
        }

        // Uses the ExoPlayer when an offline path exists or no YouTube URL was given, and the
        // YouTube player otherwise. For example, with both offline_path and youtube_url set, the
        // ExoPlayer plays the file and youtubeUrl stays null. That null sends playPlayer,
        // pausePlayer, onBackPressed and onDestroy down their ExoPlayer branches.
        if (!intent.getStringExtra("offline_path").isNullOrEmpty() || intent.getStringExtra("youtube_url")
                .isNullOrEmpty()
        ) {
            youtube_player_view.visibility = View.GONE
            local_player_view.visibility = View.VISIBLE
            initializePlayer(videoUrl, title)
        } else {
            youtubeUrl = intent.getStringExtra("youtube_url")
            youtube_player_view.visibility = View.VISIBLE
            local_player_view.visibility = View.GONE
            // The YouTube player calls onReady on this activity, and onReady loads the video.
            youtube_player_view.addYouTubePlayerListener(this)
            // The player's own fullscreen button toggles full screen; the screen turns with it.
            youtube_player_view.addFullScreenListener(object : YouTubePlayerFullScreenListener {
                override fun onYouTubePlayerEnterFullScreen() {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }

                override fun onYouTubePlayerExitFullScreen() {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }
            })
        }


        // Dispatches on the item type, ignoring case. Types other than video, pdf and mindmap do
        // nothing.
        viewModel.onUrlChapterVideoViewClick = {
            if (it.type.toLowerCase(Locale.ENGLISH) == VIDEO.toLowerCase(Locale.ENGLISH)) {
                videoUrl = if (!it.offlineUrlName.isNullOrEmpty()) it.offlineUrlName!! else it.url
                title = it.name
                // Cancels the 30-second timer so that no tick reports against the old resource
                // while the switch is under way.
                disposable?.unsubscribe()

                isVideoPlay = false
                seekTo = true
                // Saves the old player's position under the old resourceId. This must happen
                // before resourceId is replaced a few lines below, or the position would be stored
                // against the new video.
                globalClass?.let { gc ->
                    gc.studentId?.let { studentId ->
                        resourceId?.let { resourceId ->
                            simpleExoPlayer?.let { player ->
                                mVideoProgressViewModel.updateVideoResumeAt(
                                    player.currentPosition,
                                    studentId,
                                    resourceId,
                                    chapterId!!
                                )
                            }
                        }
                    }
                }

                resourceId = it.id
                playTime = it.play_time.toLong()
                // The new video's own stored position, if any, arrives through getVideoProgress.
                resumeTime = 0L

                duration = playTime ?: 0L
                // Together with seekTo and isVideoPlay above, this re-arms the one-shot work for
                // the new video's first ready state.
                isInsertResource = true

                // Registers another observer. Earlier observers stay attached but ignore this
                // video's rows, because each compares its own resourceId with the field.
                getVideoProgress(it.id)
                // Releases the old instance before initializePlayer builds a new one.
                releasePlayer()
                youtube_player_view.visibility = View.GONE
                // Clearing the YouTube URL moves every later play, pause and report onto the
                // ExoPlayer branch.
                youtubeUrl = null
                offlinePath = it.offlineUrlName

                youTubePlayer?.pause()
                local_player_view.visibility = View.VISIBLE


                initializePlayer(videoUrl, title)
            } else if (it.type.toLowerCase(Locale.ENGLISH) == PDF.toLowerCase(Locale.ENGLISH)) {

                // A downloaded PDF opens in an external viewer. On Android 7 and later it goes
                // through a FileProvider content URI, because exposing a file URI to another app
                // throws FileUriExposedException there.
                if (!it.offlineUrlName.isNullOrEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val file =
                            File(it.offlineUrlName)
                        val fileURi: Uri = FileProvider.getUriForFile(
                            this@StudentVideoViewActivity,
                            "$packageName.fileprovider",
                            file
                        )
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.data = fileURi
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        startActivity(intent)
                    } else {
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(
                            Uri.fromFile(File(it.offlineUrlName)),
                            "application/pdf"
                        )
                        intent = Intent.createChooser(intent, "Open File")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                } else {

                    // An online PDF opens in the in-app viewer. The ResourceModel carries the
                    // resource, chapter and subject ids.
                    val resourceModel = ResourceModel()
                    resourceModel.resourceId = it.id
                    resourceModel.chapterId = chapterId!!
                    resourceModel.subjectId = subjectId!!

                    startActivity(
                        Intent(
                            this@StudentVideoViewActivity,
                            StudentPdfViewActivity::class.java
                        )
                            .putExtra("pdfUrl", it.url)
                            .putExtra("resourceName", it.name)
                            .putExtra("resourceModel", resourceModel)
                    )
                }
            } else if (it.type.toLowerCase(Locale.ENGLISH) == MIND_MAP.toLowerCase(Locale.ENGLISH)) {

                // A mind map receives its offline path when one exists, otherwise its remote URL.
                val resourceModel = ResourceModel()
                resourceModel.resourceId = it.id
                resourceModel.chapterId = chapterId!!
                resourceModel.subjectId = subjectId!!


                startActivity(
                    Intent(
                        this@StudentVideoViewActivity,
                        StudentMindmapActivity::class.java
                    )

                        .putExtra(
                            "url",
                            if (!it.offlineUrlName.isNullOrEmpty()) it.offlineUrlName else it.url
                        )
                        .putExtra("resourceName", it.name)
                        .putExtra("resourceModel", resourceModel)
                )
            }
        }
        getRelatedVideos()

        // Flips the requested orientation against the current one; onConfigurationChanged then
        // resizes the video panel.
        local_player_view.findViewById<AppCompatImageView?>(R.id.ivFullScreen).setOnClickListener(
            View.OnClickListener {
                val orientation = resources.configuration.orientation
                requestedOrientation =
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
            })
    }

    /**
     * Builds a new SimpleExoPlayer on each call. Callers that switch videos release the previous
     * instance first.
     */
    private fun initializePlayer(videoUrls: String, title: String?) {
        pbVideo.visibility = View.VISIBLE
        tv_video_title.text = title
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            this@StudentVideoViewActivity,
            DefaultRenderersFactory(this@StudentVideoViewActivity),
            DefaultTrackSelector(),
            DefaultLoadControl()
        )

        val userAgent = Util.getUserAgent(this, "mediaPlayerSample")
        mediaDataSourceFactory =
            DefaultDataSourceFactory(this, userAgent)

        // A progressive source reads one media file, and Uri.parse accepts both a local path and
        // an http URL.
        val mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(
            Uri.parse(videoUrls)
        )
        // Prepares the player without resetting position or state; playback starts as soon as it
        // is ready because playWhenReady is set next.
        simpleExoPlayer?.prepare(mediaSource, false, false)

        simpleExoPlayer?.setPlayWhenReady(true)

        // STATE_READY fires again after every seek or rebuffer, so the one-shot flags decide which
        // work runs only once.
        simpleExoPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (playbackState == Player.STATE_READY) {
                    if (isInsertResource) {
                        isInsertResource = false
                        simpleExoPlayer?.let {
                            // For the first video startTime is still 0, so this opening report
                            // sends 0 seconds spent and resume position 0.
                            usageVideos(startTime, it.duration, 0)
                        }
                        insertResourceData()
                    }
                    // A seek causes buffering and then another READY. Clearing the flag first
                    // stops the seek from repeating in a loop.
                    if (seekTo) {
                        seekTo = false
                        // With no stored resume position the player starts at zero; otherwise
                        // it seeks to resumeTime, in milliseconds.
                        if (resumeTime == 0L) {
                            // Example: with resumeTime 0 the player starts at 0; with resumeTime
                            // 90000 it seeks to 90 seconds.
                            simpleExoPlayer?.seekTo(0)
                        } else {
                            resumeTime?.let { simpleExoPlayer?.seekTo(it) }
                        }
                        simpleExoPlayer?.setPlayWhenReady(true)
                    }

                    pbVideo.visibility = View.GONE


                    // Stores the play time in the video progress row on every ready state. The
                    // chain is skipped if the student or chapter id is null.
                    globalClass?.studentId?.let { studentId ->
                        chapterId?.let { chapterId ->
                            playTime?.let {
                                mVideoProgressViewModel.updateVideoPlayTime(
                                    it,
                                    studentId,
                                    resourceId!!,
                                    chapterId
                                )
                            }
                        }
                    }
                    // Starts the timer once per video.
                    if (!isVideoPlay) {
                        isVideoPlay = true
                        startTimer()
                    }
                }

            }
        })

        // The fast-forward and rewind buttons jump 10 seconds.
        local_player_view.setFastForwardIncrementMs(10000)
        local_player_view.setRewindIncrementMs(10000)

        local_player_view.setShutterBackgroundColor(Color.TRANSPARENT)
        local_player_view.setPlayer(simpleExoPlayer)
        local_player_view.requestFocus()
    }

    /**
     * Releasing frees the decoders, but the field keeps pointing at the released instance.
     */
    private fun releasePlayer() {
        simpleExoPlayer?.release()
    }

    /**
     * Resumes whichever player is active. The timer restarts only if the video had already reached
     * the ready state.
     */
    override fun onResume() {
        super.onResume()
        playPlayer()
        if (isVideoPlay) {
            startTimer()
        }

    }

    /**
     * Pauses playback and cancels the timer, so no reports are sent while the screen is hidden.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
        disposable?.unsubscribe()
    }

    /**
     * Sends a final usage report covering the time since the last tick. Example: with no tick yet
     * and the screen opened 45,000 ms ago, extraTime is 45000, which usageVideos turns into 45
     * seconds.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(adapter.onDownloadComplete)
        releasePlayer()
        val extraTime =
            if (startTime.toInt() == 0) System.currentTimeMillis() - defaultStartTime else System.currentTimeMillis() - startTime

        // YouTube uses the tracked duration and position fields. The ExoPlayer branch reads both
        // from the player and throws if it was never created.
        if (offlinePath.isNullOrEmpty() && !youtubeUrl.isNullOrEmpty()) {
            usageVideos(extraTime, duration, currentDuration)
            stopTimer()
        } else {
            usageVideos(extraTime, simpleExoPlayer?.duration!!, simpleExoPlayer?.currentPosition!!)
            stopTimer()
        }
    }

    /**
     * Requests the resources related to this chapter from the CMS service. The request mixes
     * global ids (board, CMS class and subject) with this screen's chapter and resource ids.
     */
    private fun getRelatedVideos() {
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass!!.cmsUrl)
        val boardId = globalClass!!.boardId
        val chapterId = chapterId
        val classId = globalClass!!.cMSClassId
        val resourceId = resourceId
        val subjectId = globalClass!!.subjectid

        val relatedVideosRequest =
            RelatedVideoRequest(boardId, chapterId, classId, resourceId, subjectId)

        mAPIServiceCMS?.getRelatedVideos(relatedVideosRequest)?.enqueue(object :
            Callback<RelatedVideoResponse> {
            // Only an UnknownHostException is shown, as the no-internet message; other failures
            // pass silently.
            override fun onFailure(call: Call<RelatedVideoResponse>, t: Throwable) {
                try {
                    when (t) {
                        is UnknownHostException -> {
                            makeException(
                                this@StudentVideoViewActivity,
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<RelatedVideoResponse>,
                response: Response<RelatedVideoResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // Hands the related results to the adapter together with the downloaded
                        // files, so the list can be built with both.
                        adapter.addData(
                            alOfflineFiles,
                            (response.body()!!.Results) as ArrayList<RelatedVideosResult>
                        )
                    } else {
                        // A non-2xx error body is parsed as a FailResponse and shown. A parse
                        // failure is caught and printed.
                        val body = response.errorBody()
                        if (body != null) {
                            val error =
                                Gson().fromJson(body.string(), FailResponse::class.java)
                            if (error != null) {
                                makeException(
                                    this@StudentVideoViewActivity,
                                    error.code,
                                    error.message,
                                    mainView
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        )
    }

    /**
     * Uses the YouTube player only when there is no offline path and a YouTube URL is set; every
     * other case drives the ExoPlayer through playWhenReady.
     */
    private fun playPlayer() {
        if (offlinePath.isNullOrEmpty() && !youtubeUrl.isNullOrEmpty()) {
            youTubePlayer?.play()
        } else {
            simpleExoPlayer?.setPlayWhenReady(true)
        }
    }

    private fun pausePlayer() {
        if (offlinePath.isNullOrEmpty() && !youtubeUrl.isNullOrEmpty()) {
            youTubePlayer?.pause()
        } else {
            simpleExoPlayer?.setPlayWhenReady(false)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // In landscape the video panel fills the screen, the top bar hides, and immersive sticky
        // mode hides the status and navigation bars until the user swipes.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val params: LinearLayout.LayoutParams =
                panelVideo.layoutParams as LinearLayout.LayoutParams

            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = LinearLayout.LayoutParams.MATCH_PARENT
            panelVideo.layoutParams = params

            top_bar.visibility = View.GONE

            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

            local_player_view.findViewById<AppCompatImageView?>(R.id.ivFullScreen)
                .setImageResource(R.drawable.exo_controls_fullscreen_exit)
        } else {
            // In portrait the panel returns to the fixed dimen_video height, the bars come back,
            // and the status bar becomes transparent.
            top_bar.visibility = View.VISIBLE
            val params: LinearLayout.LayoutParams =
                panelVideo.layoutParams as LinearLayout.LayoutParams
            params.width = LinearLayout.LayoutParams.MATCH_PARENT
            params.height = resources.getDimensionPixelSize(R.dimen.dimen_video)
            panelVideo.layoutParams = params

            val window = window
            if (window != null) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.statusBarColor = Color.TRANSPARENT
                }
            }
            local_player_view.findViewById<AppCompatImageView?>(R.id.ivFullScreen)
                .setImageResource(R.drawable.exo_controls_fullscreen_enter)
        }
    }

    /**
     * The timer was already cancelled in onPause; unsubscribing an RxJava Subscription a second
     * time has no effect.
     */
    override fun onStop() {
        super.onStop()
        stopTimer()

    }

    /**
     * Posts one usage record. timeStart is in milliseconds and is sent as whole seconds; for
     * example, 30000 becomes 30 and 45999 becomes 45. The !! on the ids throws if any of them is
     * null.
     */
    private fun usageVideos(timeStart: Long, duration: Long, resumeAt: Long) {
        val token = globalClass?.accessToken
        val usageVideoPram = UsageVideoPram()
        usageVideoPram.userId = globalClass!!.userId
        usageVideoPram.studentId = globalClass!!.studentId
        usageVideoPram.schoolId = globalClass!!.schoolId
        usageVideoPram.boardId = globalClass!!.boardId
        usageVideoPram.classId = globalClass!!.classId
        usageVideoPram.subjectId = subjectId!!
        usageVideoPram.chapterId = chapterId!!
        usageVideoPram.resourceId = resourceId!!
        usageVideoPram.playTime = duration
        usageVideoPram.resumeAt = resumeAt
        usageVideoPram.timeSpent = TimeUnit.MILLISECONDS.toSeconds(timeStart)

        callVideos = ApiUtils.getAPIService(globalClass!!.baseUrl)
            .usageVideos("Bearer $token", "application/json", usageVideoPram)
        callVideos?.enqueue(object : Callback<DefaultMessageResponse> {
            // Network failures of the usage report are ignored.
            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
            }

            override fun onResponse(
                call: Call<DefaultMessageResponse>,
                response: Response<DefaultMessageResponse>
            ) {

                try {
                    if (!response.isSuccessful) {
                        val body = response.errorBody()
                        if (body != null) {
                            val error =
                                Gson().fromJson(body.string(), FailResponse::class.java)
                            if (error != null) {
                                makeException(
                                    this@StudentVideoViewActivity,
                                    error.code,
                                    error.message,
                                    mainView
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })
    }

    /**
     * Emits every 30 seconds, after a first delay of 30 seconds, and delivers on the main thread.
     * The mapped string only signals the tick.
     */
    fun startTimer() {
        disposable = Observable.interval(30000, 30000, TimeUnit.MILLISECONDS)
            .flatMap { tick ->
                Observable.just("Finished")
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Action1<String> {
                override fun call(timeFinished: String) {
                    if (offlinePath.isNullOrEmpty() && !youtubeUrl.isNullOrEmpty()) {
                        // Each tick reports 30 seconds spent with the current duration and
                        // position. It then stamps startTime, so onDestroy reports only the time
                        // after the last tick.
                        usageVideos(30000, duration, currentDuration)
                        startTime = System.currentTimeMillis()
                    } else {
                        usageVideos(
                            30000,
                            simpleExoPlayer?.duration!!,
                            simpleExoPlayer?.currentPosition!!
                        )
                        startTime = System.currentTimeMillis()
                    }


                }
            })
    }

    private fun stopTimer() {
        disposable?.unsubscribe()
    }


    /**
     * Each insert runs in GlobalScope, so the write is not cancelled when the activity is
     * destroyed.
     */
    private fun insertVideo(videoProgressEntity: VideoProgressEntity) {
        GlobalScope.launch {
            mVideoProgressViewModel.insertData(videoProgressEntity)
        }
    }

    /**
     * Internal, so other code in the module can also call it.
     */
    internal fun insertSubjects(subjectProgressEntity: SubjectProgressEntity) {
        GlobalScope.launch {
            mSubjectProgressViewModel.insertData(subjectProgressEntity)
        }
    }

    internal fun insertChapters(chapterProgressEntity: ChapterProgressEntity) {
        GlobalScope.launch {
            mChapterProgressViewModel.insertData(chapterProgressEntity)
        }
    }

    private fun insertResource(resourceProgressEntity: ResourceProgressEntity) {
        GlobalScope.launch {
            mResourceProgressViewModel.insertData(resourceProgressEntity)
        }
    }

    /**
     * Saves the resume position before leaving: the tracked YouTube position, or the ExoPlayer's
     * position. Saving is skipped when the student or chapter id is null.
     */
    override fun onBackPressed() {
        globalClass?.studentId?.let { studentId ->
            chapterId?.let { chapterId ->
                if (offlinePath.isNullOrEmpty() && !youtubeUrl.isNullOrEmpty()) {
                    mVideoProgressViewModel.updateVideoResumeAt(
                        currentDuration,
                        studentId,
                        resourceId!!,
                        chapterId
                    )
                    // The return keeps super.onBackPressed from running a second time at the end
                    // of the method.
                    super.onBackPressed()
                    return
                } else {
                    mVideoProgressViewModel.updateVideoResumeAt(
                        simpleExoPlayer!!.currentPosition,
                        studentId,
                        resourceId!!,
                        chapterId
                    )
                }
            }
        }

        super.onBackPressed()
    }

    /**
     * Observes every progress row for the student and chapter, then picks the row for the
     * requested resource. It writes resumeTime only while that resource is still the one on
     * screen, and it keeps doing so whenever the rows change.
     */
    private fun getVideoProgress(resourceId: Int) {
        globalClass?.studentId?.let { studentId ->
            chapterId?.let { chapterId ->
                mVideoProgressViewModel.getVideoProgressResource(
                    studentId,
                    chapterId
                ).observe(this, Observer { videoProgressList ->
                    videoProgressList?.find { it.student_id == studentId && it.resource_id == resourceId }
                        ?.let { videoProgress ->
                            if (resourceId == this@StudentVideoViewActivity.resourceId) {
                                resumeTime = videoProgress.resume_at
                            }
                        }
                })
            }
        }

    }

    /**
     * Inserts the video progress row, with play time and a zero in its last two positions, and the
     * resource progress row. Neither is inserted unless the student, board and class ids are all
     * known.
     */
    private fun insertResourceData() {
        val studentId = globalClass?.studentId
        val boardId = globalClass?.boardId
        val classId = globalClass?.classId
        var videoProgressEntity: VideoProgressEntity? = null

        if (studentId != null && boardId != null && classId != null) {
            videoProgressEntity = VideoProgressEntity(
                studentId, boardId, classId, subjectId!!,
                chapterId!!, resourceId!!, playTime, 0L
            )
        }

        if (videoProgressEntity != null) {
            insertVideo(videoProgressEntity)
        }

        var resourceProgressEntity: ResourceProgressEntity? = null

        if (studentId != null && boardId != null && classId != null) {
            resourceProgressEntity = ResourceProgressEntity(
                studentId, boardId, classId, subjectId!!,
                chapterId!!, resourceId!!
            )
        }

        if (resourceProgressEntity != null) {
            insertResource(resourceProgressEntity)
        }
    }

    /**
     * Loads only after onReady has set initializeYoutube. loadVideo takes its start in seconds, so
     * a resumeTime of 90000 starts at 90.0.
     */
    private fun initializeYoutubePlayer(videoUrls: String?, title: String?) {
        tv_video_title.text = title
        val videoId = getVideoIdFromUrl(videoUrls)
        if (initializeYoutube) {
            Log.e("initializeYoutubePlayer", videoId.toString())
            videoId?.let {
                youTubePlayer?.loadVideo(it, (resumeTime ?: 0) / 1000f)
            }
        }
    }

    // Takes the id from the "v=" query parameter, or else from the last path segment
    private fun getVideoIdFromUrl(url: String?): String? {
        var vid: String? = null
        try {
            val startIndex = url?.indexOf("v=")
            // A null URL makes startIndex null, which counts as 0, so this branch runs and vid
            // stays null.
            if ((startIndex ?: 0) >= 0) {

                // Example: for "watch?v=abc12&t=30", the id runs from just after "v=" up to the
                // "&", giving "abc12". With no "&", it runs to the end of the string.
                val endIndex = startIndex?.let { url?.indexOf("&", it) }
                if ((endIndex ?: 0) < 0) {
                    vid = url?.substring((startIndex ?: 0) + 2)
                } else {
                    vid = url?.substring((startIndex ?: 0) + 2, endIndex ?: 0)
                }
            } else {
                // With no "v=", the id is the text after the last slash; for "embed/xyz" it is
                // "xyz", and a trailing slash gives an empty string.
                val splitUrl: List<String>? = url?.split("/")
                vid = splitUrl?.get(splitUrl.size - 1)
            }

        } catch (e: Exception) {
            Log.e("Failed to get the vid " + e.message, "" + e)
        }
        return vid
    }

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        // Rounds to whole seconds before converting to milliseconds; for example, 12.6 becomes 13,
        // then 13000.
        currentDuration = second.roundToLong() * 1000
    }

    /**
     * The listener interface requires each callback; the empty ones do nothing.
     */
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerConstants.PlayerError) {

    }

    override fun onPlaybackQualityChange(
        youTubePlayer: YouTubePlayer,
        playbackQuality: PlayerConstants.PlaybackQuality
    ) {

    }

    override fun onPlaybackRateChange(
        youTubePlayer: YouTubePlayer,
        playbackRate: PlayerConstants.PlaybackRate
    ) {
    }

    /**
     * Stores the player and loads the video now that the embedded player can accept calls.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        this.youTubePlayer = youTubePlayer
        initializeYoutube = true
        initializeYoutubePlayer(youtubeUrl, title)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {

    }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {
        // Replaces the intent play time with the player's own duration in milliseconds, rounded to
        // whole seconds.
        this.duration = duration.roundToLong() * 1000
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {

    }

    override fun onVideoLoadedFraction(youTubePlayer: YouTubePlayer, loadedFraction: Float) {

    }

    override fun onApiChange(youTubePlayer: YouTubePlayer) {

    }

    /**
     * Compared against the item type after lowercasing both sides.
     */
    companion object {
        const val VIDEO = "video"
        const val PDF = "pdf"
        const val MIND_MAP = "mindmap"
    }
}
