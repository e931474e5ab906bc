/*
 * Opens a page full screen, with the window drawing behind a transparent status bar. The back
 * button closes the screen. The WebView loads the "url" extra through ServerSetting.url, with
 * JavaScript on, and hides the progress bar once a page finishes.
 */
package com.selsatec.iken.student.homeScreen.ui.teamscondition

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ServerSetting

/**
 * Shows the page whose address comes in the "url" extra (terms, about, privacy, help), reached
 * through the server setting like the app's other URLs.
 */
class WebViewActivity : BaseActivity() {

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Translucent status is cleared and system-bar backgrounds are turned on so that the
        // transparent statusBarColor below takes effect, while the layout-fullscreen flag lets
        // content draw under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_web_view)

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

        val webView: WebView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // Nothing here shows the bar again, so later page loads inside the WebView run
                // without it.
                findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        }
        val url = intent.getStringExtra("url")
        // With no extra, nothing loads and the progress bar stays visible.
        if (url != null) {
            webView.loadUrl(ServerSetting.url(url))
        }
    }
}
