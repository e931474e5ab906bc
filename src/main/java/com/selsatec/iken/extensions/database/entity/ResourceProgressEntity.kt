/*
 * Room entity mapping one row of resource_complete_states: a student id together with board,
 * class, subject, chapter and resource ids, exposed under snake_case property names that
 * ColumnInfo maps to camelCase columns.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "resource_complete_states")
data class ResourceProgressEntity(
        @ColumnInfo(name = "studentId")
        var student_id: Int,
        @ColumnInfo(name = "boardId")
        var board_id: Int,
        @ColumnInfo(name = "classId")
        var class_id: Int,
        @ColumnInfo(name = "subjectId")
        var subject_id: Int,
        @ColumnInfo(name = "chapterId")
        var chapter_id: Int,
        @ColumnInfo(name = "resourceId")
        var resource_id: Int
        ) {
    /**
     * Declared outside the constructor, so data-class equals, hashCode and copy ignore it; Room
     * generates the key on insert while it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Int= 0
}
