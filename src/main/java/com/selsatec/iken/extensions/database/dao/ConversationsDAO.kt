/*
 * Keeps conversations rows, each keyed by a student_id and receiver_id pair, that hold the preview
 * fields of a chat list. conversationExist tells a caller whether the pair already has a row and
 * insertConversations adds one. The update queries rewrite its preview, status and seen time in
 * place, and the LiveData reads re-emit whenever the table changes.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.ConversionsEntity

@Dao
interface ConversationsDAO {

    @Insert
    fun insertConversations(conversionsEntity: ConversionsEntity)

    @Query("SELECT * FROM conversations where student_id=:userId AND reference_func=:userType")
    fun getConversation(userId: Int, userType: String): LiveData<List<ConversionsEntity>>

    @Query("SELECT * FROM conversations where  student_id=:userId AND receiver_id=:receiverId ORDER BY conversation_id ASC")
    fun getConversationID(userId: Int, receiverId: Int): List<ConversionsEntity>

    @Query("SELECT EXISTS(SELECT * FROM conversations where student_id=:userId AND receiver_id=:otherUserId)")
    fun conversationExist(userId: Int, otherUserId: Int): Boolean

    @Query("select * from conversations where student_id=:userId")
    fun getSeenAtCount(userId: Int): LiveData<List<ConversionsEntity>>

    /**
     * Matches on receiver_id alone, so every row with that receiver, under any student_id, gets
     * the new last_message and seen_at; returns the number of rows changed.
     */
    @Query("UPDATE conversations SET last_message =:lastMessage, seen_at=:seenAt WHERE receiver_id=:receiverId")
    fun updateLastMessage(lastMessage: String?, seenAt: Long, receiverId: Int): Int

    /**
     * Rewrites the preview columns of one student and receiver pair and returns how many rows
     * matched, 0 when the pair has no row yet.
     */
    @Query("UPDATE conversations SET last_message =:lastMessage, avatar=:avatar,new_message_count=:new_message_count,chat_status=:chat_status,created_at=:created_at WHERE student_id=:userId and receiver_id=:receiverId")
    fun updateAllConversion(
        lastMessage: String?,
        avatar: String?,
        new_message_count: Int,
        chat_status: String,
        created_at: Long,
        userId: Int, receiverId: Int
    ): Int
//chat_status
@Query("UPDATE conversations SET chat_status=:chatStatus WHERE student_id=:userId and receiver_id=:receiverId")
fun updateChatStatus(chatStatus: String, userId: Int, receiverId: Int): Int

}
