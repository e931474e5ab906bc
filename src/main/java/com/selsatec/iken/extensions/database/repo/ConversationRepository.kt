/*
 * Wraps ConversationsDAO for one user, whose id and type are fixed at construction. Both LiveData
 * fields are queried once, when the object is built. insert skips a user pair that already exists,
 * and the update methods pass their arguments straight to the DAO.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.ConversationsDAO
import com.selsatec.iken.extensions.database.entity.ConversionsEntity

class ConversationRepository(
    private val conversationsDAO: ConversationsDAO,
    val userId: Int,
    val userType: String
) {

    /**
     * Both streams are bound to the constructor's userId, so a different user needs a new
     * repository instance.
     */
    val conversationData: LiveData<List<ConversionsEntity>> =
        conversationsDAO.getConversation(userId, userType)
    val seenAtCount: LiveData<List<ConversionsEntity>> =
        conversationsDAO.getSeenAtCount(userId)

    suspend fun insert(conversionsEntity: ConversionsEntity) {
        // If conversationExist reports the pair as present, the new entity is dropped and the
        // stored row is left unchanged.
        if (!conversationExists(conversionsEntity.user_one,conversionsEntity.user_two)) {
            conversationsDAO.insertConversations(conversionsEntity)
        }

        }
    /**
     * This is not a suspend function, so it runs on the caller's thread; insert calls it from
     * inside its coroutine.
     */
    fun conversationExists(userId: Int,otherUserId: Int): Boolean {
        return conversationsDAO.conversationExist(userId, otherUserId)
    }
    suspend fun updateLastMessage( lastMessage:String,seenAt:Long,receiverId:Int){
        conversationsDAO.updateLastMessage( lastMessage,seenAt,receiverId)
    }
    suspend fun updateChatStatus(chatStatus:String,userId: Int,receiverId: Int){
        conversationsDAO.updateChatStatus(chatStatus,userId,receiverId)
    }
    suspend fun updateAllConversion(
        lastMessage: String,
        avatar: String,
        new_message_count: Int,
        chat_status: String,
        created_at: Long,
        userId: Int,
        receiverId: Int
    ){
        conversationsDAO.updateAllConversion(
            lastMessage,
            avatar,
            new_message_count,
            chat_status,
            created_at,
            userId,
            receiverId

        )
    }
}
