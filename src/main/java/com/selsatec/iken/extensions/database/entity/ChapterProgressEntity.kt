/*
 * Room table row storing one progress integer for a single student, board, class, subject and
 * chapter combination.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "chapter_progress")
data class ChapterProgressEntity(
        @ColumnInfo(name = "student_id")
        var student_id: Int,

        @ColumnInfo(name = "board_id")
        var board_id: Int,

        @ColumnInfo(name = "class_id")
        var class_id: Int,

        @ColumnInfo(name = "subject_id")
        var subject_id: Int,

        @ColumnInfo(name = "chapter_id")
        var chapter_id: Int,

        @ColumnInfo(name = "progress")
        var progress: Int
)
{
    /**
     * Left at 0, Room generates the key on insert; being outside the constructor, it is ignored by
     * equals, hashCode and copy.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id = 0
}
