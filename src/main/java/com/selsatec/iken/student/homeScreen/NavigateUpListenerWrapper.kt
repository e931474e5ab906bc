package com.selsatec.iken.student.homeScreen

import androidx.navigation.ui.AppBarConfiguration

/**
 * A small wrapper so we can pass in a `() -> Boolean` for onNavigateUp().
 */
class NavigateUpListenerWrapper(
    private val function: () -> Boolean
) : AppBarConfiguration.OnNavigateUpListener {
    /**
     * Returns whatever the wrapped function returns, e.g. false from NavigateUpDisabled.
     */
    override fun onNavigateUp(): Boolean = function()
}
