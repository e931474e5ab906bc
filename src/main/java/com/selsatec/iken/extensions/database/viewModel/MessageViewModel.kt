/*
 * Reads and writes chat messages through a MessageRepository that is rebuilt for each user,
 * receiver and conversation passed to getMessage. insertMessage rebuilds it itself before
 * inserting. updateSeenAt uses whichever repository was built last, so getMessage or insertMessage
 * must have run first, or the lateinit repository throws. getSeenAtCount goes to the DAO directly
 * and needs no repository.
 */
package com.selsatec.iken.extensions.database.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.selsatec.iken.extensions.database.dao.MessagesDAO
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.repo.MessageRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MessageViewModel(application: Application) : AndroidViewModel(application) {

    private lateinit var messageData: LiveData<List<MessagesEntity>>

    var messagesDAO: MessagesDAO

    init {
        val iken_database: ikenDB = ikenDB.getDatabase(application)
        messagesDAO = iken_database.messageDao()
    }

    private lateinit var repository: MessageRepository

    fun getMessage(userId: Int, receiverId: Int, conversionID: Int): LiveData<List<MessagesEntity>> {

        // loadMessage overwrites this, so the LiveData returned is the repository's messageData.
        messageData = MutableLiveData<List<MessagesEntity>>()
        loadMessage(userId, receiverId, conversionID)
        return messageData
    }

    private fun loadMessage(userId: Int, receiverId: Int, conversionID: Int) {
        repository = MessageRepository(messagesDAO, userId, receiverId, conversionID)
        messageData = repository.messageData
    }

    suspend fun getSeenAtCount(): List<MessagesEntity> {
        return messagesDAO.getSeenAtCount()
    }


    fun insertMessage(
        messagesEntity: MessagesEntity,
        userId: Int,
        receiverId: Int,
        conversionID: Int
    ): Job = viewModelScope.launch(Dispatchers.IO) {
        getMessage(userId, receiverId, conversionID)
        repository.insert(messagesEntity)
    }

    /**
     * Writes seenAT for messageId on the IO dispatcher inside viewModelScope, so the write is
     * cancelled if the view model is cleared before it runs.
     */
    fun updateSeenAt(seenAT: Long, messageId: Int): Job = viewModelScope.launch(Dispatchers.IO) {
        repository.updateSeenAT(seenAT, messageId)
    }


}
