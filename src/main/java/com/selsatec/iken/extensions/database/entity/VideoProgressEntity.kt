package com.selsatec.iken.extensions.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class VideoProgressEntity(
  var student_id:Int,
  var board_id:Int,
  var class_id:Int,
  var subject_id:Int,
  var chapter_id:Int,
  var resource_id:Int,
  var play_time:Long?,
  var resume_at:Long?
) {
  /**
   * Only id is unique; repeat inserts for one resource add rows.
   */
  @PrimaryKey(autoGenerate = true)
  var id = 0
}
