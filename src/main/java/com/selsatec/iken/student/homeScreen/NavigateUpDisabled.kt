package com.selsatec.iken.student.homeScreen

/**
 * Fallback for AppBarConfiguration's navigate-up: never handles it.
 */
object NavigateUpDisabled : (() -> Boolean) {
    /**
     * False tells the caller the up event was not handled.
     */
    override fun invoke(): Boolean = false
}
