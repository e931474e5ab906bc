/*
 * Opens the shared drawer from its left edge whenever a view wired to this single listener is
 * clicked.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.view.Gravity
import android.view.View
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

object DrawerOpenClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        StudentHomeActivity.drawerLayout.openDrawer(
            Gravity.LEFT
        )
    }

}
