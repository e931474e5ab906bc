/*
 * Wraps one LearnTestList so Parent can expose it among its second expanding items.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.selsatec.iken.student.homeScreen.ui.learn.models.chapter.LearnTestList

data class ChildTest(val name: LearnTestList)
