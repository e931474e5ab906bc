/*
 * Plays one downloaded or bookmarked video in ExoPlayer and lists the student's other offline or
 * online files beneath it, leaving out the item being shown. The intent supplies the item
 * ("dataItem") and which list to load ("isFromDownload"). A tap on a list entry goes to the view
 * model's getOfflineUrl. The item later passed to the view model's onUrlClick callback is routed
 * by its type: a video replaces the current player, a PDF opens in an external viewer or
 * StudentPdfViewActivity, and a mind map or document opens StudentMindmapActivity. Lifecycle
 * callbacks pause, resume and release the single player, and onConfigurationChanged switches the
 * player between a fixed height and full screen.
 */
package com.selsatec.iken.student.homeScreen.ui.downloads

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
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
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.material.appbar.AppBarLayout
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.viewModel.StudentFilesViewModel
import com.selsatec.iken.student.homeScreen.ui.downloads.adapter.VideoViewAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity

import java.io.File
import java.util.Locale

/**
 * Screen that hosts the player and the list of other files; it holds at most one SimpleExoPlayer
 * at a time.
 */
class DownloadBookmarkVideoViewActivity : BaseActivity() {

    /**
     * Type names compared against item.type after both are lowercased with Locale.ENGLISH, so
     * "Video" and "VIDEO" both match VIDEO; PDF_FILE shares the PDF handling and IMAGE shares the
     * MIND_MAP handling.
     */
    companion object {
        const val VIDEO = "video"
        const val PDF = "pdf"
        const val PDF_FILE = "Interactives"
        const val MIND_MAP = "mindmap"
        const val IMAGE = "Document"
    }

    private lateinit var acWindow: Window
    /**
     * Null until the first initializePlayer call, and reassigned by each later one.
     */
    private var simpleExoPlayer: SimpleExoPlayer? = null
    /**
     * Source of the current video: either a local file path or a remote URL.
     */
    private var mVideoUrl = ""
    private var mTitle = ""
    private var height = 0
    private var width = 0
    /**
     * Player height from the layout, kept so portrait mode can restore it after landscape sets the
     * height to MATCH_PARENT.
     */
    private var playerHeight = 0
    private lateinit var mViewModel: StudentFilesViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view_download_bookmark)


        // On API 23+, requests dark status-bar icons so they stay visible on the white status bar
        // set below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        acWindow = window
        // The status-bar colour takes effect only when the window draws system bar backgrounds and
        // is not translucent, so both flags are set before the colour.
        acWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        acWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acWindow.statusBarColor = ContextCompat.getColor(applicationContext, R.color.white)
        }
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        height = displayMetrics.heightPixels;

        width = displayMetrics.widthPixels;
        // Read here, before any onConfigurationChanged call can change it, so it holds the height
        // from the layout file.
        playerHeight = findViewById<PlayerView>(R.id.exoPlayer).layoutParams.height
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            finish()
        }

        // With no "dataItem" extra, selectedItem is null: no player is created, and neither
        // observer adds anything to the list, because both filters run inside selectedItem?.let.
        val isFromDownload = intent.getBooleanExtra("isFromDownload", false)
        val selectedItem = intent.getSerializableExtra("dataItem") as StudentOfflineFilesEntity?
        selectedItem?.let {
            // A non-empty offlinePath wins, so a downloaded copy plays from local storage; an
            // empty one falls back to streaming from url.
            mVideoUrl =
                if (selectedItem.offlinePath.isNotEmpty()) selectedItem.offlinePath else selectedItem.url
            mTitle = selectedItem.name
            initializePlayer(mVideoUrl, mTitle)
        }

        findViewById<AppCompatTextView>(R.id.tvOther).text = getString(
            if (isFromDownload) R.string.other_downloads else R.string.other_bookmarks
        )

        val adapter = VideoViewAdapter()
        findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        mViewModel = ViewModelProvider(this).get(StudentFilesViewModel::class.java)
        // The flag picks the data source: offline files for the downloads screen, online files for
        // bookmarks. Both are keyed by the student id from GlobalClass.
        if (isFromDownload) {
            //OFFLINE DATA
            mViewModel.getOfflineFiles(GlobalClass(this).studentId.toLong()).observe(this, Observer {
                // Every emission adds the list minus the entry whose video_id equals the selected
                // item's. The cast to ArrayList works because Kotlin's filter builds an ArrayList.
                selectedItem?.let { selected ->
                    adapter.addData(it.filter { responseData -> responseData.video_id != selected.video_id } as ArrayList<StudentOfflineFilesEntity>)
                }

            })
        } else {
            //ONLINE DATA
            mViewModel.getOnlineFiles(GlobalClass(this).studentId.toLong()).observe(this, Observer {
                selectedItem?.let { selected ->
                    adapter.addData(it.filter { responseData -> responseData.video_id != selected.video_id } as ArrayList<StudentOfflineFilesEntity>)
                }
            })
        }
        // List taps are not handled here directly; the tapped item goes, with the student id and
        // its video_id, to getOfflineUrl.
        adapter.onResourceClick = {
            mViewModel.getOfflineUrl(GlobalClass(this).studentId.toLong(), it.video_id, it)
        }
        // Routes a resolved item by type. A type that matches none of the constants does nothing.
        mViewModel.onUrlClick = { item ->
            if (item.type.lowercase(Locale.ENGLISH) == VIDEO.lowercase(Locale.ENGLISH)) {
                mVideoUrl =
                    if (item.offlinePath.isNotEmpty()) item.offlinePath else item.url
                mTitle = item.topic
                // The old player is released before a new one is built, so two players never play
                // or hold decoders at once.
                releasePlayer()
                initializePlayer(mVideoUrl, mTitle)
            } else if (item.type.lowercase(Locale.ENGLISH) == PDF.lowercase(Locale.ENGLISH) || item.type.lowercase(
                    Locale.ENGLISH
                ) == PDF_FILE.lowercase(Locale.ENGLISH)
            ) {
                // A local copy opens in another app; without one, the PDF streams from url in
                // StudentPdfViewActivity.
                if (item.offlinePath.isNotEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        val file = File(item.offlinePath)
                        val photoURI = FileProvider.getUriForFile(
                            this, "$packageName.fileprovider",
                            file
                        )
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.data = photoURI
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        startActivity(intent)
                    } else {
                        // Before API 24 a plain file URI with the PDF MIME type is allowed; the
                        // chooser lets the user pick a viewer.
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(Uri.fromFile(File(item.offlinePath)), "application/pdf")
                        intent = Intent.createChooser(intent, "Open File")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                } else {
                    // Passes the resource, chapter and subject ids to the viewer along with the
                    // remote URL and title.
                    val resourceModel = ResourceModel()
                    resourceModel.resourceId =
                        item.video_id.toInt()
                    resourceModel.chapterId = item.chapterId
                    resourceModel.subjectId = item.subjectId
                    startActivity(
                        Intent(this@DownloadBookmarkVideoViewActivity, StudentPdfViewActivity::class.java)
                            .putExtra("pdfUrl", item.url)
                            .putExtra("resourceName", item.topic)
                            .putExtra("resourceModel", resourceModel)
                    )
                }
            } else if (item.type.lowercase(Locale.ENGLISH) == MIND_MAP.lowercase(Locale.ENGLISH) || item.type.lowercase(
                    Locale.ENGLISH
                ) == IMAGE.lowercase(Locale.ENGLISH)
            ) {
                // Mind maps and documents use the same viewer whether local or remote; only the
                // "url" extra differs, preferring offlinePath as for videos.
                val resourceModel = ResourceModel()
                resourceModel.resourceId =
                    item.video_id.toInt()
                resourceModel.chapterId = item.chapterId
                resourceModel.subjectId = item.subjectId
                this.startActivity(
                    Intent(
                        this,
                        StudentMindmapActivity::class.java
                    )
                        .putExtra(
                            "url",
                            if (item.offlinePath.isNotEmpty()) item.offlinePath else item.url
                        )
                        .putExtra("resourceName", item.topic)
                        .putExtra("resourceModel", resourceModel)
                )
            }

        }

        // The full-screen button inside the player controls flips the requested orientation from
        // the current one; the layout change for the new orientation happens in
        // onConfigurationChanged.
        findViewById<PlayerView>(R.id.exoPlayer).findViewById<AppCompatImageView>(R.id.ivFullScreen)
            .let {
                it.setOnClickListener {
                    requestedOrientation =
                        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                }
            }
    }

    /**
     * Builds a new player for videoUrls and shows the progress bar until playback is ready.
     * Callers release any earlier player first.
     */
    private fun initializePlayer(videoUrls: String, title: String) {
        findViewById<ProgressBar>(R.id.pbVideo).visibility = View.VISIBLE
        findViewById<AppCompatTextView>(R.id.tv_video_title).text = title
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            this,
            DefaultRenderersFactory(this),
            DefaultTrackSelector(),
            DefaultLoadControl()
        )

        val dataSourceFactory = DefaultDataSourceFactory(
            this,
            Util.getUserAgent(this, "mediaPlayerSample")
        )
        // A path with no scheme, such as an offlinePath, is read as a local file by
        // DefaultDataSource; http(s) URLs are streamed.
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrls))
        // Both flags are false, so the player keeps its default position and state rather than
        // resetting them.
        simpleExoPlayer?.prepare(videoSource, false, false)

        // The forward and rewind buttons jump 10,000 ms, i.e. 10 seconds.
        findViewById<PlayerView>(R.id.exoPlayer).setFastForwardIncrementMs(10000)
        findViewById<PlayerView>(R.id.exoPlayer).setRewindIncrementMs(10000)
        simpleExoPlayer?.playWhenReady = true
        // Hides the progress bar the first time the player reaches STATE_READY. Later buffering
        // does not show the bar again.
        simpleExoPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                if (playbackState == Player.STATE_READY) {
                    findViewById<ProgressBar>(R.id.pbVideo).visibility = View.GONE
                }
            }
        })
        findViewById<PlayerView>(R.id.exoPlayer).setShutterBackgroundColor(Color.TRANSPARENT)
        findViewById<PlayerView>(R.id.exoPlayer).player = simpleExoPlayer
        findViewById<PlayerView>(R.id.exoPlayer).requestFocus()
        findViewById<PlayerView>(R.id.exoPlayer).setShutterBackgroundColor(Color.TRANSPARENT)
        findViewById<PlayerView>(R.id.exoPlayer).player = simpleExoPlayer
        findViewById<PlayerView>(R.id.exoPlayer).requestFocus()
    }

    /**
     * Frees the current player's decoders and network resources; called before a replacement
     * player is built and from onDestroy.
     */
    private fun releasePlayer() {
        simpleExoPlayer?.release()
    }

    /**
     * Resumes playback when the screen returns to the foreground; does nothing if no player
     * exists.
     */
    override fun onResume() {
        super.onResume()
        playPlayer()
    }

    /**
     * Pauses without releasing, so onResume can continue from the same position.
     */
    override fun onPause() {
        super.onPause()
        pausePlayer()
    }

    /**
     * Releases the player before the activity finishes tearing down.
     */
    override fun onDestroy() {
        releasePlayer()
        super.onDestroy()
    }

    private fun playPlayer() {
        simpleExoPlayer?.playWhenReady = true

    }

    private fun pausePlayer() {
        simpleExoPlayer?.playWhenReady = false
    }

    /**
     * Landscape stretches the player to fill its parent, hides the app bar and enters sticky
     * immersive mode. Portrait restores playerHeight, shows the app bar and sets a transparent
     * status bar. Each branch also sets the matching full-screen button icon.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<PlayerView>(R.id.exoPlayer).let {
                // Assumes the player's parent is a FrameLayout; any other parent type would throw
                // ClassCastException here.
                val params = it.layoutParams as FrameLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                it.layoutParams = params
            }

            //Hide action-bar
            findViewById<AppBarLayout>(R.id.appbarLayout).visibility = View.GONE
            // Hides the status and navigation bars; with IMMERSIVE_STICKY a swipe shows them
            // briefly, and they hide again on their own.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

            findViewById<PlayerView>(R.id.exoPlayer).findViewById<AppCompatImageView>(R.id.ivFullScreen)
                .let {
                    it.setImageResource(R.drawable.exo_controls_fullscreen_exit)
                }


        } else {

            findViewById<AppBarLayout>(R.id.appbarLayout).visibility = View.VISIBLE
            findViewById<PlayerView>(R.id.exoPlayer).let {
                val params = it.layoutParams
                // Only the height is restored. The width stays MATCH_PARENT from the landscape
                // branch.
                params.height = playerHeight
                it.layoutParams = params
            }
            window?.apply {
                this.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
                decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    statusBarColor = Color.TRANSPARENT
                }
            }
            findViewById<PlayerView>(R.id.exoPlayer).findViewById<AppCompatImageView>(R.id.ivFullScreen)
                .let {
                    it.setImageResource(R.drawable.exo_controls_fullscreen_enter)
                }
        }
    }
}
