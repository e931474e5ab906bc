/*
 * Room entity that stores chat messages in the table messages, each row with sender, receiver,
 * ownership flag, send status and timestamps.
 */
package com.selsatec.iken.extensions.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Column names differ from property names: receiver_id holds conversion_id, receiver_user_id holds
 * receiver_id, and is_mind holds is_mine.
 */
@Entity(tableName = "messages")
data class MessagesEntity (
    // The DAO's SQL finds a conversation's messages by its receiver_id column.
    @ColumnInfo(name = "receiver_id")
    var conversion_id: Int,
    var message_id: Int,
    var message: String? = null,
    var sender_id: Int,
    @ColumnInfo(name = "receiver_user_id")
    var receiver_id: Int,
    @ColumnInfo(name = "is_mind")
    var is_mine: Boolean,
    var send_status: Boolean,
    var seen_at: Long? = null,
    var created_at: Long,

) {
    /**
     * id is the generated key, so duplicate message_id values are not rejected here.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
}
