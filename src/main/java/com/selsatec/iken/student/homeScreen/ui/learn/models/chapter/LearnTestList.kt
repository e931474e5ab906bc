/*
 * Holds one test entry from a chapter's JSON, mapped field by field through Gson.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.chapter

import com.google.gson.annotations.SerializedName

/**
 * review is nullable and mutable, so it may be absent and set later.
 */
data class LearnTestList(
    @SerializedName("test_id")
    val test_id: Int,
    @SerializedName("name")
    val name: String,
    @SerializedName("minutes")
    val minutes: Int,
    @SerializedName("questions")
    val questions: Int,
    @SerializedName("review")
    var review: String?=null,
    @SerializedName("retake")
    val retake: Int,
    @SerializedName("difficulty")
    val difficulty: String

)
