/*
 * Runs the chat screen for one conversation, reading the conversation, the other user and the chat
 * status from the launching intent. Messages are shown from the local database through
 * MessageViewModel; when that store has no messages, getInitialChatMessage downloads them and
 * insertOfflineMessage writes them back through the same view model. Sent text is first stored
 * locally with message_id -1, and then the LocalToServerSync service is started to push it. Each
 * batch of observed messages also reports unseen incoming messages to the server through
 * seenAtUpdate. globalClass.openChatId holds receiverId while the screen is visible and -1 after
 * it pauses or is destroyed.
 */
package com.selsatec.iken.student.homeScreen.ui.chat

import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.exoplayer2.util.Log
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.ApplicationClass
import com.selsatec.iken.extensions.CheckConnectivity
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.viewModel.ConversationViewModel
import com.selsatec.iken.extensions.database.viewModel.MessageViewModel
import com.selsatec.iken.extensions.sync.LocalToServerSync
import com.selsatec.iken.student.homeScreen.ui.chat.adapter.MessageAdapter
import com.selsatec.iken.student.homeScreen.ui.chat.model.MessageResponse
import com.selsatec.iken.student.homeScreen.ui.chat.model.SeenAtResponse
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Receives connectivity callbacks so that pending local messages are synced again when the network
 * comes back.
 */
class MessageActivity : BaseActivity(), CheckConnectivity.ConnectivityReceiverListener {
    private lateinit var acWindow: Window
    /**
     * Conversation id from the intent extra, 0 if it is absent; it is stored on every message
     * entity this screen inserts.
     */
    var conversionID = 0
    private var senderId: Int = 0
    var receiverId: Int = 0
    /**
     * message_id of the last row in the most recent observed list. 0 means nothing has loaded yet,
     * and -1 means the newest row is a local message not yet synced.
     */
    private var lastMessageId: Int = 0
    private lateinit var messageList: List<MessageResponse.Data.Messages>
    private var mAPIService: Api? = null
    var globalClass: GlobalClass? = null
    private lateinit var messageViewModel: MessageViewModel
    private lateinit var conversationViewModel: ConversationViewModel
    private lateinit var IkenDB: ikenDB
    private lateinit var recyclerViewMessage: RecyclerView
    /**
     * Decides whether the input bar is shown in onCreate; only "accepted" or an empty value shows
     * it.
     */
    private var chatStatus: String = ""
    /**
     * This instance receives the listener registration in onResume.
     */
    private val connectivity = CheckConnectivity()

    companion object {
        // Set to the most recently created chat screen in onCreate, so code outside this class can
        // reach it.
        var instanceMessage: MessageActivity? = null
    }

    /**
     * Activity Creation >> onCreate Method
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)
        instanceMessage = this
        // Listens for the system connectivity-change broadcast while the activity lives.
        registerReceiver(CheckConnectivity(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        // A light status bar (API 23+) gives dark icons, which stay readable on the white bar
        // colour set below.
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        acWindow = window
        acWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        acWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= 21) {
            acWindow.statusBarColor = ContextCompat.getColor(applicationContext, R.color.white)
        }

        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        conversationViewModel = ViewModelProvider(this).get(ConversationViewModel::class.java)
        IkenDB = ikenDB.getDatabase(applicationContext)

        conversionID = intent.getIntExtra("conversionID", 0)
        receiverId = intent.getIntExtra("receiverId", 0)
        // A missing extra gives null, and null.toString() gives the text "null". That value then
        // hides the input bar, because it matches neither "accepted" nor "".
        chatStatus = intent?.getStringExtra("chat_status").toString()
        val name = intent.getStringExtra("name")

        val toolbarTitle = findViewById<TextView>(R.id.toolbarTitle)
        toolbarTitle.text = name

        senderId = globalClass!!.userId
        // Marks this chat as the open one, so other code can tell which conversation is on screen.
        globalClass!!.openChatId = receiverId

        when (chatStatus) {
            "accepted", "" -> findViewById<LinearLayout>(R.id.attached).visibility = View.VISIBLE
            else -> findViewById<LinearLayout>(R.id.attached).visibility = View.GONE
        }

        recyclerViewMessage = findViewById(R.id.recycler)

        findViewById<RelativeLayout>(R.id.relativeBack).setOnClickListener { finish() }
        // Starts observing the local messages. This observer also fills the list, sets
        // lastMessageId and sends seen receipts.
        getOfflineChatMessage()
        findViewById<FloatingActionButton>(R.id.send).setOnClickListener {
            // Only empty text is blocked; text made only of spaces is still sent.
            if (!findViewById<EditText>(R.id.msgBox).text.isNullOrEmpty()) {
                sendMessage(findViewById<EditText>(R.id.msgBox).text.toString())
                // Clears the box after the message is queued, so a second tap does not send the
                // same text twice.
                findViewById<EditText>(R.id.msgBox).setText(null)
            }
        }

        // Reads all stored messages on the IO thread and finishes on the main thread, without
        // touching the UI.
        Observable.fromCallable { IkenDB.messageDao().getAllMessages() }
            .doOnNext { i ->
                i?.map { }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    /**
     * Send Message to Receiver Id with Sender Id
     */
    private fun sendMessage(message: String) {
        // Seconds since the epoch, the same unit used for seen_at in seenAtUpdate.
        val timeStamp = System.currentTimeMillis() / 1000
        // message_id -1 marks a message that exists only locally until the sync service uploads
        // it.
        val messagesEntity = MessagesEntity(
            conversion_id = conversionID,
            created_at = timeStamp,
            is_mine = true,
            message = message,
            message_id = -1,
            receiver_id = receiverId,
            seen_at = null,
            sender_id = senderId,
            send_status = true
        )
        messageViewModel.insertMessage(messagesEntity, senderId, receiverId, conversionID)
        // Updates the conversation list's last-message preview with this text and time.
        conversationViewModel.updateLastMessage(senderId, "", message, receiverId, timeStamp)
        // Starts the upload of locally stored messages right after the insert.
        ApplicationClass.startService(this, Intent(this, LocalToServerSync::class.java))
    }

    /**
     * Get Chats
     */
    fun getChatMessage() {
        // Returns without a request when there is no server message id to page from. That covers 0
        // (nothing loaded) and -1 (the newest row is an unsynced local message).
        if (lastMessageId == 0 || lastMessageId == -1) {
            return
        }
        val accessToken = globalClass!!.accessToken
        // Asks the server for messages between the two users that follow lastMessageId.
        mAPIService?.getChatMessage(
            "Bearer $accessToken",
            "application/json",
            senderId,
            receiverId,
            lastMessageId
        )
            ?.enqueue(object : Callback<MessageResponse> {
                override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                    try {
                        // Only a DNS failure (no network) shows a message; any other failure is
                        // ignored.
                        if (t is UnknownHostException) {
                            this@MessageActivity.makeException(
                                Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                findViewById<RelativeLayout>(R.id.mainView)
                            )
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(
                    call: Call<MessageResponse>,
                    response: Response<MessageResponse>
                ) {
                    try {
                        when {
                            response.isSuccessful -> insertOfflineMessage(response)
                            else -> {
                                // A failed response's body is parsed as FailResponse, and its code
                                // and message are shown on the main view.
                                val mError = response.errorBody()
                                if (mError != null) {
                                    val errorModel =
                                        Gson().fromJson(mError.string(), FailResponse::class.java)
                                    if (errorModel != null) {
                                        this@MessageActivity.makeException(
                                            errorModel.code,
                                            errorModel.message,
                                            findViewById<RelativeLayout>(R.id.mainView)
                                        )
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    /**
     * Turns each server message into a local entity and inserts it. A null body throws on the !!,
     * which the callers' try/catch blocks catch and print.
     */
    fun insertOfflineMessage(response: Response<MessageResponse>) {
        for (i in 0 until response.body()!!.data.messages.size) {
            var senderId = this.senderId
            var receiverId = this.receiverId
            // is_mine sets the direction of the row. For example, with user 5 chatting with 9, an
            // incoming message (is_mine false) is stored as sender 9 and receiver 5.
            if (response.body()!!.data.messages[i].is_mine) {
                senderId = this.senderId
                receiverId = this.receiverId
            } else {
                senderId = this.receiverId
                receiverId = this.senderId
            }
            // Positional arguments follow the entity's constructor order. send_status is true
            // because the message already exists on the server.
            val model = MessagesEntity(
                conversionID,
                response.body()!!.data.messages[i].message_id,
                response.body()!!.data.messages[i].message,
                senderId,
                receiverId,
                response.body()!!.data.messages[i].is_mine,
                true,
                response.body()!!.data.messages[i].seen_at,
                response.body()!!.data.messages[i].timestamp
            )
            // The lookup ids passed here are the screen's own sender and receiver, not the swapped
            // pair, so every row belongs to this conversation.
            messageViewModel.insertMessage(
                model,
                this@MessageActivity.senderId, this@MessageActivity.receiverId, conversionID
            )
        }
    }

    /**
     * Last Messages
     */
    private fun getOfflineChatMessage() {
        // Observes with the activity's lifecycle, so the block runs on the main thread each time
        // the stored messages for this pair change.
        messageViewModel.getMessage(senderId, receiverId, conversionID)
            .observe(this, {
                if (it.isNotEmpty()) {
                    val jsonArray = JSONArray()
                    val allLastMessage = JSONArray()
                    lateinit var data: JSONObject
                    var messageId: Int = 0
                    lateinit var seenAt: JSONObject
                    // Builds one JSON object per message and gathers the receipts for unseen
                    // incoming messages in the same pass.
                    for (i in it.indices) {
                        data = JSONObject()
                        data.put("message_id", it[i].message_id)
                        data.put("message", it[i].message)
                        data.put("timestamp", it[i].created_at)
                        data.put("is_mine", it[i].is_mine)
                        data.put("seen_at", it[i].seen_at)
                        jsonArray.put(data)
                        // After the loop this holds the last message's id, which later becomes
                        // lastMessageId.
                        messageId = it[i].message_id
                        // Only messages from the other user with no seen time get a receipt. Our
                        // own messages and messages already marked as seen are skipped.
                        if (!it[i].is_mine && it[i].seen_at == null) {
                            seenAt = JSONObject()
                            val timeStamp = (System.currentTimeMillis()) / 1000
                            Log.e("timestamp", "" + timeStamp)
                            seenAt.put("chat_id", messageId)
                            // seen_at is stored as a string; seenAtUpdate reads it back with
                            // getString and toLong.
                            seenAt.put("seen_at", timeStamp.toString())
                            allLastMessage.put(seenAt)
                        }
                    }
                    // Called on every emission, even when no receipts were collected.
                    seenAtUpdate(allLastMessage)
                    lastMessageId = messageId
                    val gson = GsonBuilder().create()
                    // Round-trips the entities through JSON so the adapter receives the server's
                    // Messages model rather than database entities.
                    messageList = gson
                        .fromJson<Array<MessageResponse.Data.Messages>>(
                            jsonArray.toString(),
                            Array<MessageResponse.Data.Messages>::class.java
                        )
                        .toList()
                    recyclerViewMessage.setHasFixedSize(true)
                    val linearLayoutManager =
                        LinearLayoutManager(applicationContext).apply { stackFromEnd = true }
                    recyclerViewMessage.layoutManager = linearLayoutManager
                    // A new adapter is built on every emission, which replaces the whole list each
                    // time the data changes.
                    val messageAdapter = MessageAdapter(applicationContext, messageList)
                    recyclerViewMessage.adapter = messageAdapter
                    messageAdapter.notifyDataSetChanged()
                } else {
                    // An empty local store means this conversation was never loaded, so the full
                    // history is requested from the server.
                    getInitialChatMessage()
                }
            })
    }

    /**
     * initial get message api
     */
    private fun getInitialChatMessage() {
        val accessToken = globalClass!!.accessToken
        // Unlike getChatMessage, this request needs no lastMessageId, so it works on a first
        // visit.
        mAPIService?.getChatMessageInitial(
            "Bearer $accessToken",
            "application/json",
            senderId, receiverId
        )?.enqueue(object : Callback<MessageResponse> {
            override fun onFailure(call: Call<MessageResponse>, t: Throwable) {
                try {
                    // Only a DNS failure (no network) shows a message; any other failure is
                    // ignored.
                    if (t is UnknownHostException) {
                        this@MessageActivity.makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            findViewById<RelativeLayout>(R.id.mainView)
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<MessageResponse>,
                response: Response<MessageResponse>
            ) {
                try {

                    when {
                        // Stored messages are expected to reach the screen through the observer in
                        // getOfflineChatMessage.
                        response.isSuccessful -> insertOfflineMessage(response)
                        else -> {
                            val mError = response.errorBody()
                            if (mError != null) {
                                val errorModel =
                                    Gson().fromJson(mError.string(), FailResponse::class.java)
                                if (errorModel != null) {
                                    this@MessageActivity.makeException(
                                        errorModel.code,
                                        errorModel.message,
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    }


                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    /**
     * Reports seen messages to the server and stores their seen time locally
     */
    private fun seenAtUpdate(jsonArray: JSONArray) {
        // The receipts go to the server as a single JSON string, for example
        // [{"chat_id":42,"seen_at":"1000"}], in chatsSeen.
        val seenAtResponse = SeenAtResponse()
        seenAtResponse.chatsSeen = jsonArray.toString()
        val accessToken = globalClass!!.accessToken
        mAPIService?.seenAt("Bearer $accessToken", "application/json", seenAtResponse)
            ?.enqueue(object : Callback<DefaultMessageResponse> {
                override fun onResponse(
                    call: Call<DefaultMessageResponse>,
                    response: Response<DefaultMessageResponse>
                ) {
                    try {
                        if (response.isSuccessful) {
                            // Local seen times change only after the server accepts them. chat_id
                            // was stored as a number, and getString returns it as text such as
                            // "42" for toInt.
                            for (i in 0 until jsonArray.length()) {
                                val jsonObject = jsonArray.getJSONObject(i)
                                val seenAt = jsonObject.getString("seen_at")
                                val chatId = jsonObject.getString("chat_id")
                                messageViewModel.updateSeenAt(seenAt.toLong(), chatId.toInt())
                            }
                            // Tells any registered listener that seen states changed.
                            if (Constants.onChatSeen != null) {
                                Constants.onChatSeen!!.invoke(true)
                            }

                        } else {
                            val mError = response.errorBody()
                            if (mError != null) {
                                val errorModel =
                                    Gson().fromJson(mError.string(), FailResponse::class.java)
                                if (errorModel != null) {
                                    this@MessageActivity.makeException(
                                        errorModel.code,
                                        errorModel.message,
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // On failure nothing is stored, so those messages keep a null seen_at and are
                // collected again on the next emission.
                override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {}
            })

    }

    override fun onResume() {
        super.onResume()
        // Routes connectivity changes on the shared listener to this screen.
        connectivity.setConnectivityReceiverListener(this)
        // Restores the open-chat marker that onPause cleared.
        globalClass!!.openChatId = receiverId
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // On reconnect, restarts the sync service so messages stored while offline get uploaded.
        if (isConnected) {
            ApplicationClass.startService(this, Intent(this, LocalToServerSync::class.java))
        }
    }

    override fun onPause() {
        super.onPause()
        // -1 means no chat is on screen while the activity is in the background.
        globalClass!!.openChatId = -1
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the marker here too, so it is reset when the activity is destroyed.
        globalClass!!.openChatId = -1
    }
}
