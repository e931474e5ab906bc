/*
 * Navigates from home to search through the clicked view's own nav controller.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.view.View
import androidx.navigation.findNavController
import com.selsatec.iken.R

object SearchClickListener : View.OnClickListener{
    override fun onClick(view: View) {
        view.findNavController()
            .navigate(R.id.action_HomeFragment_toSearch)
    }

}
