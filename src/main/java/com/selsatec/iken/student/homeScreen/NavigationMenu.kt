package com.selsatec.iken.student.homeScreen

/**
 * The drawer entries, in the order of MenuAdapter's rows.
 */
enum class NavigationMenu {
    CHAT, NOTIFICATIONS, BOOKMARK, DOWNLOADS, ADD_PARENT, LIVE_CLASSES, BOOKS, SWITCH_ACCOUNT,
    SUBSCRIBE_NOW, FEEDBACK, TEACHERS_CONDITION, SHARE, SETTINGS, LOGOUT
}
