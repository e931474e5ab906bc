package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SubjectProgressEntity (
    var student_id: Int,
    var board_id: Int,
    var class_id: Int,
    var subject_id: Int,
    var progress: Int
) {
    /**
     * Equality ignores this id. At 0, Room generates it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
