/*
 * Shows the role choice screen with a transparent status bar. Only the student button has a
 * listener. It opens StudentLoginSignupActivity without finishing this screen, so pressing back
 * returns here.
 */
package com.selsatec.iken.student.onboarding

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import kotlinx.android.synthetic.main.activity_role_selection.*

class RoleSelectionActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val w = window
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = w.decorView
        val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = uiOptions
        // statusBarColor needs API 21, so older devices skip this.
        if (Build.VERSION.SDK_INT >= 21) {
            w.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_role_selection)

        student_button.setOnClickListener {
            startActivity(Intent(this, StudentLoginSignupActivity::class.java))
        }
    }
}
