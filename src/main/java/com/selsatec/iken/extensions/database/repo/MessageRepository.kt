/*
 * Stores chat messages for one conversation. messageData is queried once by conversionID, and
 * insert uses message_id to decide whether a duplicate check is needed.
 */
package com.selsatec.iken.extensions.database.repo

import androidx.lifecycle.LiveData
import com.selsatec.iken.extensions.database.dao.MessagesDAO
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessageRepository(
    private val messagesDAO: MessagesDAO,
    userId: Int,
    receiverId: Int,
    conversionID: Int
) {
    val messageData: LiveData<List<MessagesEntity>> = messagesDAO.getMessages(conversionID)

    suspend fun insert(messagesEntity: MessagesEntity) {
        // A message_id of -1 is inserted directly with no duplicate check; any other id is
        // inserted only if isExists returns null.
        if (messagesEntity.message_id == -1) {
            messagesDAO.insertMessages(messagesEntity)
        } else {
            // This branch runs in a coroutine launched on GlobalScope. insert returns before the
            // check and insert finish, and cancelling the caller's scope does not stop them.
            GlobalScope.launch {
                val existData = messagesDAO.isExists(messagesEntity.message_id)
                if (existData == null) {
                    messagesDAO.insertMessages(messagesEntity)
                }
            }
        }
    }

    suspend fun updateSeenAT(seenAT:Long,messageId:Int){
        messagesDAO.updateSeenAt(seenAT,messageId)
    }
}
