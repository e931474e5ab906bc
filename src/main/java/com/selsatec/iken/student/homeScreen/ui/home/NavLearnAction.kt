/*
 * Checks the learn item in the shared navigation menu, stores it as the selected id, then
 * navigates from home to learn with the nav controller of the given view.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.view.View
import androidx.navigation.findNavController
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

class NavLearnAction(private val view: View) : () -> Unit {
    override fun invoke() {
        val menuItem = StudentHomeActivity.navView.menu.findItem(R.id.nav_learn)
        menuItem.isChecked = true
        StudentHomeActivity.selectedId = R.id.nav_learn
        view.findNavController()
            .navigate(R.id.action_HomeFragment_toNavLearn)
    }

}
