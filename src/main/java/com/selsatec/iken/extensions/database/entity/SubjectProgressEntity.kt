/*
 * Room entity for the subject_progress table; student_id and subject_id are stored in columns
 * named studentId and subjectId.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "subject_progress")
data class SubjectProgressEntity (
    @ColumnInfo(name = "studentId")
    var student_id: Int,
    var board_id: Int,
    var class_id: Int,
    @ColumnInfo(name = "subjectId")
    var subject_id: Int,
    var progress: Int
) {
    /**
     * Left at 0, Room generates the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
