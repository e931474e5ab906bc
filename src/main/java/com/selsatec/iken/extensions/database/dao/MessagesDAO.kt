/*
 * Stores chat messages, with receiver_id grouping them by conversation. updateMessageId rewrites
 * message_id for a row found by its id, and getSyncMessages returns the messages above a known
 * message_id in ascending order. A seen_at of 0 marks a message as unseen until one of the updates
 * sets a time.
 */
package com.selsatec.iken.extensions.database.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.selsatec.iken.extensions.database.entity.MessagesEntity

@Dao
interface MessagesDAO {

    @Insert
    fun insertMessages(messagesEntity: MessagesEntity)

    @Query("select * from messages where receiver_id=:conversionID")
    fun getMessages(conversionID: Int): LiveData<List<MessagesEntity>>

    @Query("select * from messages ORDER BY message_id ASC")
    fun getAllMessages():List<MessagesEntity>

    /**
     * The comparison is strictly greater, so passing the last id already handled, such as 40,
     * returns only ids above 40.
     */
    @Query("select * from messages where is_mind=:isMind and message_id>:messageId  ORDER BY message_id ASC")
    fun getSyncMessages(isMind: Boolean,messageId:Int): List<MessagesEntity>


    @Query("SElect EXISTS (SELECT 1 FROM messages  WHERE message_id =:messageId )")
    fun messageIdExists(messageId: Int):Boolean

    @Query("UPDATE messages SET message_id =:messageId WHERE  id=:id")
    fun updateMessageId(id: Int,messageId: Int):Int

    @Query("UPDATE messages SET seen_at =:seenAT WHERE  message_id=:messageId")
    fun updateSeenAt(seenAT: Long,messageId: Int):Int

    // Marks every unseen message of the conversation as seen now
    @Query("UPDATE messages SET seen_at = (strftime('%s','now') * 1000) WHERE receiver_id=:conversionId AND seen_at=0")
    fun updateConversion(conversionId:Int):Int


    /**
     * Counts the messages of receiver_id whose seen_at equals seenAT exactly. isMind defaults to
     * true, and the ORDER BY has no effect on a count.
     */
    @Query("SELECT count(*) FROM messages WHERE receiver_id=:userId and seen_at=:seenAT AND is_mind=:isMind ORDER BY message_id ASC")
    suspend fun getCountSeen(userId:Int, isMind:Boolean=true,seenAT:Long): Int


    /**
     * Returns one row per receiver_id; SQLite does not fix which row of each group supplies the
     * other columns.
     */
    @Query("select * from messages group by receiver_id")
    suspend fun getSeenAtCount(): List<MessagesEntity>

    @Query("SELECT * FROM messages WHERE message_id= :messageId")
    suspend fun isExists(messageId: Int): MessagesEntity?


}
