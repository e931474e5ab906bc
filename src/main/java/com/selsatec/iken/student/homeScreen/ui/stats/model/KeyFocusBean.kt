/*
 * Mutable record of area, subject and progress, defaulting to empty and zero.
 */
package com.selsatec.iken.student.homeScreen.ui.stats.model

class KeyFocusBean(
    var area: String = "",
    var subject: String = "",
    var progress: Int = 0,

)
