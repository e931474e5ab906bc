package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "resource_progress")
data class ResourceProgressEntity(
        var student_id: Int,
        var board_id: Int,
        var class_id: Int,
        var subject_id: Int,
        var chapter_id: Int,
        var resource_id: Int
        ) {
    /**
     * Declared in the body, so equals and copy ignore it; Room assigns it on insert while 0.
     */
    @PrimaryKey(autoGenerate = true)
    var id:Int= 0
}
