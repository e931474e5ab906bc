package com.selsatec.iken.student.homeScreen

import android.view.MenuItem

import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Remembers the re-selected bottom navigation item unless it is already the selected one.
 */
internal object BottomNavReselectListener : BottomNavigationView.OnNavigationItemReselectedListener {
    /**
     * Fires only when the bar's current item is tapped again. selectedId can still differ from it
     * if it was set elsewhere.
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        // If the user selects the same item that’s already active, do nothing
        if (item.itemId == StudentHomeActivity.selectedId) return
        StudentHomeActivity.selectedId = item.itemId
    }
}
