/*
 * Gson maps a JSON object with "Code" and "Results" keys onto this chapter list wrapper.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models.chapter

import com.google.gson.annotations.SerializedName

data class LearnChapterListResponse(
    @SerializedName("Code")
    val code: Int,
    @SerializedName("Results")
    val results: List<LearnChapterListResult>
)
