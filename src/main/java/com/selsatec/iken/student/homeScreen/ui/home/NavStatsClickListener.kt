/*
 * On a click, checks the stats menu item and stores it as the selected id. It then navigates from
 * home to stats through the nav controller of the view given at construction.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.view.View
import androidx.navigation.findNavController
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

class NavStatsClickListener(private val view: View) : View.OnClickListener {
    override fun onClick(clickedView: View?) {
        val menuItem = StudentHomeActivity.navView.menu.findItem(R.id.nav_stats)
        menuItem.isChecked = true
        StudentHomeActivity.selectedId = R.id.nav_stats
        view.findNavController()
            .navigate(R.id.action_HomeFragment_toNavStats)
    }

}
