/*
 * Wraps one LearnResourcesList so Parent can expose it as an expandable row.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnResourcesList

data class Child(val name: LearnResourcesList)
