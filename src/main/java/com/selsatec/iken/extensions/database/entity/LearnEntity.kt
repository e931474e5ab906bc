/*
 * Room entity that caches learn data per student and subject in the table learn as a nullable
 * string.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The property subjectIId is stored in column subject_id, so queries filter on subject_id.
 */
@Entity(tableName = "learn")
data class LearnEntity (
    @ColumnInfo(name = "student_id")
    var studentId: Long = 0,
    @ColumnInfo(name = "subject_id")
    var subjectIId: Long = 0,
    var data: String? = null
){

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
