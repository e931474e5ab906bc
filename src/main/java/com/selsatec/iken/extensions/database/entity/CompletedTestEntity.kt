package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "completed_test")
data class CompletedTestEntity(
        @ColumnInfo(name = "studentId")
        var studentId: Long,

        @ColumnInfo(name = "testId")
        var testId: Long,

        @ColumnInfo(name = "reviewId")
        var reviewId: Long
){
    /**
     * Outside the constructor, so equality ignores it. At 0, Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id  = 0
}
