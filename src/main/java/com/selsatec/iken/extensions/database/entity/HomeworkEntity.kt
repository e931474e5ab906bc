/*
 * Room entity that stores a student's pending homework as a single string in the table
 * homework_data.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * SQL must use the column names studentId and pending_homework, not the property names.
 */
@Entity(tableName = "homework_data")
data class HomeworkEntity (
    @ColumnInfo(name = "studentId")
    var student_id: Int,
    @ColumnInfo(name = "pending_homework")
    var data: String

) {
    @PrimaryKey(autoGenerate = true)
    var homeworkID: Int = 0
}
