/*
 * Plays one video, whose address and title arrive as the "uri" and "fileName" intent extras, on a
 * full-screen screen with a transparent status bar. onCreate sets up the window and toolbar, then
 * calls initializePlayer, which builds an ExoPlayer, prepares a progressive source and binds it to
 * the exoPlayer view. The player lives in simpleExoPlayer. onPause and onResume only flip its
 * playWhenReady flag, and onDestroy releases it and clears the field. A progress bar is shown
 * while the player loads and is hidden once it reports the ready state.
 */
package com.selsatec.iken.student.homeScreen.viewFilesVideo

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatImageView

import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import kotlinx.android.synthetic.main.activity_video_view.*

@Suppress("DEPRECATION")
class VideoViewActivity : BaseActivity() {
    // Set in initializePlayer and nulled in onDestroy. playPlayer and pausePlayer check for null,
    // so they do nothing once the player has been released.
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var uri: Uri? = null
    private var seekTo = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw behind a transparent status bar
        val w = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = w.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
        // Window.statusBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= 21) {
            w.statusBarColor = Color.TRANSPARENT
        }
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_video_view)

        val name = intent.getStringExtra("fileName")
        val urls = intent.getStringExtra("uri")
        setSupportActionBar(toolbar)
        supportActionBar?.title = name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        uri = Uri.parse(urls)
        initializePlayer(uri.toString())
        // Looks up the full-screen button inside the player view's controller layout and hides it.
        // This throws if that layout has no view with this id.
        exoPlayer.findViewById<AppCompatImageView>(R.id.ivFullScreen).visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // Only clears playWhenReady, so the prepared source and the current position survive and
        // onResume continues from the same spot.
        pausePlayer()
    }

    override fun onResume() {
        super.onResume()
        // Also runs right after the first onCreate, where playWhenReady is already true, so that
        // call changes nothing.
        playPlayer()
    }

    override fun onDestroy() {
        // Released before super.onDestroy, and the field is nulled so that any later pause or play
        // call is skipped.
        simpleExoPlayer?.release()
        simpleExoPlayer = null
        super.onDestroy()
    }

    private fun initializePlayer(videoUrls: String) {
        // Stays visible until the listener below sees STATE_READY.
        pbVideo.visibility = View.VISIBLE
        simpleExoPlayer = ExoPlayerFactory.newSimpleInstance(
            this,
            DefaultRenderersFactory(this),
            DefaultTrackSelector(),
            DefaultLoadControl()
        )
        val dataSourceFactory = DefaultDataSourceFactory(
            this, Util.getUserAgent(this, "mediaPlayerSample")
        )
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrls))
        // Both false flags keep the player's current position and state instead of resetting them
        // while preparing the new source.
        simpleExoPlayer?.prepare(videoSource, false, false)
        // Each fast-forward or rewind button press jumps 10000 ms, which is 10 seconds.
        exoPlayer.setFastForwardIncrementMs(10000)
        exoPlayer.setRewindIncrementMs(10000)
        simpleExoPlayer?.playWhenReady = true
        simpleExoPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                super.onPlayerStateChanged(playWhenReady, playbackState)
                // Only ever hides the bar. Rebuffering later in playback does not show it again,
                // because it is shown only in initializePlayer.
                if (playbackState == Player.STATE_READY) {
                    pbVideo.visibility = View.GONE
                }
            }
        })
        exoPlayer!!.setShutterBackgroundColor(Color.TRANSPARENT)
        exoPlayer!!.player = simpleExoPlayer
        exoPlayer!!.requestFocus()
        exoPlayer.setShutterBackgroundColor(Color.TRANSPARENT)
        exoPlayer.player = simpleExoPlayer
        exoPlayer.requestFocus()
    }

    private fun playPlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer!!.playWhenReady = true
        }
    }

    private fun pausePlayer() {
        if (simpleExoPlayer != null) {
            simpleExoPlayer!!.playWhenReady = false
        }
    }

}
