/*
 * A mutable holder for board, school, class, student, user, subject, chapter and resource ids plus
 * timing values, filled one field at a time and serialized by Gson under snake_case keys.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.models

import com.google.gson.annotations.SerializedName

class UsageVideoPram {

    @SerializedName("board_id")
    var boardId: Int = 0

    @SerializedName("chapter_id")
    var chapterId: Int = 0

    @SerializedName("class_id")
    var classId: Int = 0

    /**
     * The timing fields are Long while the ids are Int, so large time values fit without overflow.
     */
    @SerializedName("play_time")
    var playTime: Long = 0

    @SerializedName("resource_id")
    var resourceId: Int = 0

    @SerializedName("resume_at")
    var resumeAt: Long = 0

    @SerializedName("school_id")
    var schoolId: Int = 0

    @SerializedName("student_id")
    var studentId: Int = 0

    @SerializedName("subject_id")
    var subjectId: Int = 0

    @SerializedName("time_spent")
    var timeSpent: Long = 0

    @SerializedName("user_id")
    var userId: Int = 0

    @SerializedName("resource_type")
    var resourceType: String = ""

}
