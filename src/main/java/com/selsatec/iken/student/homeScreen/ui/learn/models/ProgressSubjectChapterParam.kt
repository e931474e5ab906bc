/*
 * Mutable parameter pair that Gson writes as board_id and class_id; both stay 0 until assigned.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

class ProgressSubjectChapterParam{
    @SerializedName("board_id")
    var boardId:Int = 0
    @SerializedName("class_id")
    var classId:Int = 0
}
