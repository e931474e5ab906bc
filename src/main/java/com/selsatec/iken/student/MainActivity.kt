/*
 * Shows a splash screen under a transparent status bar and starts the LocalToServerSync service.
 * After SPLASH_TIME_OUT it opens the student home or the role choice, depending on the stored user
 * id. The routing runs later on splashHandler, which onDestroy clears so a destroyed activity
 * opens no screen.
 */
package com.selsatec.iken.student

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ApplicationClass
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.sync.LocalToServerSync
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.onboarding.RoleSelectionActivity

class MainActivity : BaseActivity() {
    /**
     * Set in onCreate before the delayed task is posted, so the !! read inside that task finds it
     * set.
     */
    var globalClass: GlobalClass? = null
    /**
     * Splash delay in milliseconds before routing to home or the role choice.
     */
    private val SPLASH_TIME_OUT: Long = 3000
    /**
     * Created with the activity on the main thread, so the posted routing task runs on the UI
     * thread.
     */
    private val splashHandler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Draw the layout behind a transparent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // statusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_main)
        globalClass = GlobalClass(application)

        ApplicationClass.startService(this, Intent(this, LocalToServerSync::class.java))

        splashHandler.postDelayed({
            // A user id of -1 means nobody is logged in, so the role choice opens (its student
            // button opens login/signup).
            if (globalClass!!.userId != -1) {
                startActivity(Intent(this@MainActivity, StudentHomeActivity::class.java))
            } else {
                startActivity(Intent(this@MainActivity, RoleSelectionActivity::class.java))
            }
            // Removes the splash from the back stack, so Back from the next screen does not return
            // here.
            finish()
        }, SPLASH_TIME_OUT)
    }

    override fun onDestroy() {
        // Passing null clears every pending task, so routing cannot fire if the activity is
        // destroyed within the 3000 ms.
        splashHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
