package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "conversions")
data class ConversionsEntity(
    @ColumnInfo(name = "user_one")
    var user_one: Int,

    @ColumnInfo(name = "user_two")
    var user_two: Int,

    @ColumnInfo(name = "user_name")
    var user_name: String? = null,

    @ColumnInfo(name = "last_message")
    var last_message: String? = null,

    @ColumnInfo(name = "avatar")
    var avatar: String? = null,

    @ColumnInfo(name = "user_type")
    var user_type: String,

    @ColumnInfo(name = "seen_at")
    var seen_at: Long,

    @ColumnInfo(name = "new_message_count")
    var new_message_count: Int,


    @ColumnInfo(name = "chat_status")
    var chat_status: String? =null,

    @ColumnInfo(name = "created_at")
    var created_at: Long
){
    /**
     * Left at 0, Room assigns a new key on insert. Being outside the constructor, equals,
     * hashCode and copy skip it, so copy() resets it to 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "conversionID")
    var conversionID  = 0
}
