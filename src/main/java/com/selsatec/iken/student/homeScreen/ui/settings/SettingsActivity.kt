/*
 * Shows the settings menu. onCreate sets up an edge-to-edge window, records a "Setting" event
 * through pushEvent and gives each row a click handler that opens another screen. Three rows open
 * WebViewActivity and pass the page address in the "url" extra; the account, notification and
 * problem-report rows start their own activities. The back button only finishes, because this
 * screen holds no state to save.
 */
package com.selsatec.iken.student.homeScreen.ui.settings

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.student.homeScreen.ui.teamscondition.WebViewActivity

class SettingsActivity : BaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_settings)
        pushEvent("Setting")

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        // The version label is a fixed literal, not read from the installed package, so it changes
        // only when this line is edited.
        findViewById<TextView>(R.id.textViewVersion).text = "v 1.0.16"

        findViewById<LinearLayout>(R.id.linearAboutIken).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
               // applicationContext only names the package for the target component. The launch
               // itself goes through this activity's startActivity, so WebViewActivity opens in
               // the current task. The "url" key must match the extra WebViewActivity reads.
               startActivity(Intent(applicationContext, WebViewActivity::class.java).putExtra("url", "https://learning.example/app_faq/about/about.html"));
            }
        })

        findViewById<LinearLayout>(R.id.linearPrivacy).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(applicationContext, WebViewActivity::class.java).putExtra("url", "https://learning.example/app_faq/faq/policies.html"));
            }
        })

        findViewById<LinearLayout>(R.id.linearHelpCenter).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(applicationContext, WebViewActivity::class.java).putExtra("url", "https://learning.example/app_faq/faq/faq.html"));
            }
        })

        findViewById<LinearLayout>(R.id.linearAccount).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
              startActivity(Intent(applicationContext, AccountActivity::class.java));
            }
        })

        findViewById<LinearLayout>(R.id.linearNotification).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // SettingNotificationActivity loads the user's preferences itself and saves them
                // when it is left, so nothing is passed here.
                startActivity(Intent(applicationContext, SettingNotificationActivity::class.java));
            }
        })

        findViewById<LinearLayout>(R.id.linearReportAProblem).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(applicationContext, ReportAProblemActivity::class.java));
            }
        })

    }
}
