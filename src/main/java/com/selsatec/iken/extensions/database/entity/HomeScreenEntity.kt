/*
 * Room entity that caches home screen data per student in the table home_data as a nullable string
 * with a tag.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "home_data")
data class HomeScreenEntity (
    @ColumnInfo(name = "student_id")
    var studentId: Long = 0,
    var data: String? = null,
    var tag: Long = 0
){

    /**
     * id sits outside the constructor, and its default of 0 lets Room assign a new key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
