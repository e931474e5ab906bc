/*
 * Room table row linking a student id to a completed test id and a review id.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_completed_test")
data class CompletedTestEntity(
        @ColumnInfo(name = "student_id")
        var studentId: Long,

        @ColumnInfo(name = "test_id")
        var testId: Long,

        @ColumnInfo(name = "review_id")
        var reviewId: Long
){
    /**
     * Outside the constructor, so equals, hashCode and copy ignore it; Room fills it on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id  = 0
}
