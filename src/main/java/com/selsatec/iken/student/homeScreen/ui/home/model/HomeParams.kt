/*
 * Pairs a board id and a class id under the JSON keys "board_id" and "class_id".
 */
package com.selsatec.iken.student.homeScreen.ui.home.model

import com.google.gson.annotations.SerializedName

data class HomeParams(
    @SerializedName("board_id")
    val boardId: Long,
    @SerializedName("class_id")
    val classId: Long
)
