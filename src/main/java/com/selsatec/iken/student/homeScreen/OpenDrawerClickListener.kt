package com.selsatec.iken.student.homeScreen

import android.view.Gravity
import android.view.View

/**
 * Opens the navigation drawer from the left edge.
 */
internal object OpenDrawerClickListener : View.OnClickListener {
    override fun onClick(v: android.view.View) {
        // Uses the drawer layout held statically by StudentHomeActivity.
        StudentHomeActivity.drawerLayout.openDrawer(Gravity.LEFT)
    }
}
