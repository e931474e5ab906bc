package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "homework")
data class HomeworkEntity (
    var student_id: Int,
    var data: String

) {
    /**
     * Kept outside the constructor, so equals ignores it. Left at 0, Room assigns it.
     */
    @PrimaryKey(autoGenerate = true)
    var homeworkID: Int = 0
}
