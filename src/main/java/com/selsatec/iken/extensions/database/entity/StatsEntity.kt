/*
 * Room entity for student_stats, holding a student id plus two nullable text columns for progress
 * and recent performance.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "student_stats")
data class StatsEntity(
        @ColumnInfo(name = "studentId")
        var student_id:Int,
        @ColumnInfo(name = "student_progress")
        var progress:String?=null,
        @ColumnInfo(name = "student_all_recent_performance")
        var performance: String?=null
) {
    /**
     * Outside the constructor, so equality ignores it; 0 lets Room generate it.
     */
    @PrimaryKey(autoGenerate = true)
    var statsID: Int = 0
}
