/*
 * Holds a student's play time and resume position for one video resource of a chapter as a Room
 * row.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Three columns are renamed to camel case, while the rest keep their property names.
 */
@Entity(tableName = "video_progress")
data class VideoProgressEntity(
  @ColumnInfo(name = "studentId")
  var student_id:Int,
  var board_id:Int,
  var class_id:Int,
  var subject_id:Int,
  @ColumnInfo(name = "chapterId")
  var chapter_id:Int,
  @ColumnInfo(name = "resourceId")
  var resource_id:Int,
  var play_time:Long?,
  var resume_at:Long?
) {
  /**
   * Left out of equals and copy; zero means Room generates the key.
   */
  @PrimaryKey(autoGenerate = true)
  var id = 0
}
