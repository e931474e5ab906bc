/*
 * Holds one chapter entry decoded by Gson, with nested lists of resources and tests that may be
 * absent.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.chapter

import com.google.gson.annotations.SerializedName

/**
 * Gson fills fields by reflection here, so a key missing from the JSON leaves that field null or
 * zero, whatever its Kotlin type.
 */
data class LearnChapterListResult(
    @SerializedName("chapter_id")
    val chapter_id: Int,
    @SerializedName("chapter_name")
    val chapter_name: String,
    @SerializedName("chapter_icon")
    val chapter_icon: String,
    @SerializedName("chapter_progress")
    val chapter_progress: Int,
    @SerializedName("subject_order")
    val subject_order: Int,
    @SerializedName("is_locked")
    val is_locked: Int,
    @SerializedName("resources")
    val resources: List<LearnResourcesList>?=null,
    @SerializedName("tests")
    val tests: List<LearnTestList>?=null

    )
