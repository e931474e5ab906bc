/*
 * Exposes a user's conversation rows as LiveData and sends writes on to a ConversationRepository.
 * Each read builds a new repository for the given user id and user type, keeps it in the shared
 * repository field, and returns that repository's LiveData. Each write first calls getConversation
 * so the field holds a repository for the same user. It then runs the update on Dispatchers.IO
 * inside viewModelScope.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.selsatec.iken.extensions.database.dao.ConversationsDAO
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.ConversationRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConversationViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Comes from the database built for this Application, and every repository created below is
     * given this same DAO.
     */
    var conversationsDAO: ConversationsDAO = ikenDB.getDatabase(application).conversationDao()
    private lateinit var conversationData: LiveData<List<ConversionsEntity>>
    private lateinit var getCount: LiveData<List<ConversionsEntity>>
    private lateinit var repository: ConversationRepository


    /**
     * The empty MutableLiveData is replaced inside loadConversation, so the caller gets the
     * repository's conversationData, not an empty stream.
     */
    fun getConversation(userId: Int, userType: String): LiveData<List<ConversionsEntity>> {
        conversationData = MutableLiveData()
        loadConversation(userId, userType)
        return conversationData
    }


    private fun loadConversation(userId: Int, userType: String) {
        // Overwrites the shared repository, so the next write goes through whichever user this
        // call was made for.
        repository = ConversationRepository(conversationsDAO, userId, userType)
        conversationData = repository.conversationData
    }

    /**
     * Follows the same steps as getConversation, but returns the repository's seenAtCount stream.
     */
    fun getCount(userId: Int, userType: String): LiveData<List<ConversionsEntity>> {
        getCount = MutableLiveData()
        loadCount(userId, userType)
        return getCount
    }


    private fun loadCount(userId: Int, userType: String) {
        repository = ConversationRepository(conversationsDAO, userId, userType)
        getCount = repository.seenAtCount
    }


    fun insertConversation(
        conversionsEntity: ConversionsEntity,
        userId: Int,
        userType: String
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // Without this call a first write would touch the lateinit repository before it is set and
        // throw. The call also ties the insert to this userId and userType.
        getConversation(userId, userType)
        repository.insert(conversionsEntity)
    }


    fun updateLastMessage(
        userId: Int,
        userType: String,
        lastMessage: String,
        receiverId: Int,
        seenAt: Long
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // Rebuilds the repository for this user before the update is sent through it.
        getConversation(userId, userType)
        repository.updateLastMessage(lastMessage, seenAt, receiverId)
    }


    fun updateChatStatus(
        userId: Int,
        userType: String,
        chatStatus: String,
        receiverId: Int
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        // userId goes both into the rebuilt repository and into the status update itself.
        getConversation(userId, userType)
        repository.updateChatStatus(chatStatus, userId, receiverId)
    }



    fun updateAllConversion(lastMessage:String,avatar:String,new_message_count:Int,chat_status:String,created_at:Long,userId: Int,receiverId: Int): Job = viewModelScope.launch(Dispatchers.IO) {
        // The repository is rebuilt without a user type for this update
        getConversation(userId, "")
        repository.updateAllConversion(lastMessage,avatar,new_message_count,chat_status,created_at,userId,receiverId)
    }



}
