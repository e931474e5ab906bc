/*
 * Shows a web page in a WebView, filled in with the current student's details. onCreate makes the
 * status bar transparent and lays content under it, then loads the layout. It observes the student
 * record for GlobalClass's userId through StudentViewModel. Each non-null emission builds a query
 * with the encoded name and address plus the student_id, passes it through ServerSetting.url and
 * loads it. MyWebViewClient keeps link navigation inside the WebView and hides the progress bar
 * when a page finishes. Both the back button and the home menu item finish the activity.
 */
package com.selsatec.iken.student.homeScreen

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.ServerSetting
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel

class TalkToAnExpertActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before anything observes it, so reading it earlier throws.
     */
    private lateinit var studentViewModel: StudentViewModel

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw the layout behind a transparent status bar
        window.clearFlags(
            @Suppress("DEPRECATION")
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
        )
        // The translucent flag is cleared and system bar backgrounds are enabled so that
        // statusBarColor takes effect. LAYOUT_FULLSCREEN then extends content under the status
        // bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // statusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_talk_to_an_expert)

        // Obtain our ViewModel
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)

        // Observe the student data, then load the WebView
        studentViewModel.getStudent(GlobalClass(this).userId)
            .observe(this, Observer { student ->
                if (student != null) {
                    val userName = student.first_name + " " + student.last_name
                    val base = "https://learning.example/in_app/talk-to-an-expert?pwd=PASSWORD_PLACEHOLDER"
                    // Uri.encode percent-encodes each value so spaces or & cannot break the query;
                    // for example "Ann Lee" becomes Ann%20Lee. student_id is appended unencoded.
                    val url = "$base&name=${Uri.encode(userName)}" +
                            "&address=${Uri.encode(student.address.toString())}" +
                            "&city=${Uri.encode(student.address.toString())}" +
                            "&student_id=${student.student_id}"

                    // Configure WebView
                    val webView: WebView = findViewById(R.id.webView)
                    // This block runs again on every emission, so any change to the student record
                    // reloads the page.
                    webView.settings.javaScriptEnabled = true
                    webView.setBackgroundColor(Color.TRANSPARENT)
                    // Installing the client before loadUrl means even the first load goes through
                    // its overrides.
                    webView.webViewClient = MyWebViewClient()
                    webView.loadUrl(ServerSetting.url(url))
                }
            })

        // Floating Action Button “back” behaviour
        findViewById<FloatingActionButton>(R.id.iv_back)
            .setOnClickListener {
                finish()
            }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Home finishes the activity, but the return value still comes from super for
                // every item.
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    inner class MyWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps every link click inside this WebView
         * rather than handing it to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        /**
         * Runs after every page, including later navigations. The bar is looked up each time and
         * simply stays hidden.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val progressBar: ProgressBar = findViewById(R.id.progressBar)
            progressBar.visibility = View.GONE
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldInterceptRequest(
            view: WebView, request: WebResourceRequest
        ): WebResourceResponse? {
            // Only logs the headers. Returning null lets the WebView fetch the resource itself.
            Log.d("header", "request.getRequestHeaders()::" + request.requestHeaders)
            return null
        }
    }
}
