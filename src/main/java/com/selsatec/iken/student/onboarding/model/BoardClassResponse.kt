/*
 * Gson target for the sign-up choices. data holds one list of boards and one of classes, each
 * entry an id with its display name. Every field has a default, so an absent list comes back empty
 * and an absent id or name reads as 0 or an empty string.
 */
package com.selsatec.iken.student.onboarding.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of v1/boards: the boards and the classes a student can sign up for.
 */
data class BoardClassResponse(
    @SerializedName("code")
    val code: Int = 0,
    @SerializedName("data")
    val `data`: Data = Data(),
    @SerializedName("message")
    val message: String = ""
) {
    data class Data(
        @SerializedName("boards")
        val boards: List<Boards> = ArrayList(),
        @SerializedName("classes")
        val classes: List<Classes> = ArrayList()
    ) {
        data class Boards(
            @SerializedName("board_id")
            val board_id: Int = 0,
            @SerializedName("board_name")
            val board_name: String = ""
        )

        data class Classes(
            @SerializedName("class_id")
            val class_id: Int = 0,
            @SerializedName("class_name")
            val class_name: String = ""
        )
    }
}
