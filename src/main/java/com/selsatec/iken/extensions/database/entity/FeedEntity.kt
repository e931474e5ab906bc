/*
 * Room table row for one feed item with its texts, sender, timestamp, student and class ids, and
 * teacher and school flags.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key comes from the caller because autoGenerate is false, and since every field, the key
 * included, is a constructor parameter, all of them take part in equals, hashCode and copy.
 */
@Entity(tableName = "feeds")
data class FeedEntity(

    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "feed_id")
    var feed_id: String,

    @ColumnInfo(name = "title")
    var title: String,

    @ColumnInfo(name = "sub_title")
    var sub_title: String,

    @ColumnInfo(name = "is_teacher_feed")
    var is_teacher_feed: Boolean,

    @ColumnInfo(name = "is_school_feed")
    var is_school_feed: Boolean,

    @ColumnInfo(name = "sender_id")
    var sender_id: Int,

    @ColumnInfo(name = "description")
    var description: String,

    @ColumnInfo(name = "time_stamp")
    var time_stamp: Long,

    @ColumnInfo(name = "student_id")
    var student_id: Int,

    @ColumnInfo(name = "class_id")
    var class_id: Int


)
