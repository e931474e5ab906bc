package com.selsatec.iken.extensions.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.homeScreen.ui.chat.model.SendMessageResponse
import com.selsatec.iken.student.homeScreen.ui.learn.models.UsageVideoPram
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Sends what was stored offline to the server. Started at every launch (and from chat) through
 * ApplicationClass.startService, as a foreground service that stops itself when its work is done:
 * each video progress row kept for the signed-in student (resume position and play time) goes to
 * v1/usage/videos; then each chat message the student wrote that has no server id yet (message_id
 * -1, as MessageActivity stores it) goes to v1/chats and takes the id the server gives. The service
 * stops once every call has answered.
 */
class LocalToServerSync : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(SYNC_NOTIFICATION_ID, GlobalClass(this).serviceNotification)
        val globalClass = GlobalClass(this)
        val accessToken = globalClass.accessToken
        // With nobody signed in there is nothing to send.
        if (accessToken.isNullOrEmpty()) {
            stopSelf(startId)
            return START_NOT_STICKY
        }
        val stored: LiveData<List<VideoProgressEntity>> =
            ikenDB.getDatabase(this).videoProgressDao().getVideoProgress(globalClass.studentId)
        stored.observeForever(object : Observer<List<VideoProgressEntity>> {
            override fun onChanged(rows: List<VideoProgressEntity>?) {
                stored.removeObserver(this)
                sendVideos(globalClass, accessToken, rows ?: emptyList()) {
                    sendMessages(accessToken) { stopSelf(startId) }
                }
            }
        })
        return START_NOT_STICKY
    }

    private fun sendVideos(globalClass: GlobalClass, accessToken: String, rows: List<VideoProgressEntity>, done: () -> Unit) {
        if (rows.isEmpty()) {
            done()
            return
        }
        var pending = rows.size
        val api = ApiUtils.getAPIService(globalClass.baseUrl)
        for (row in rows) {
            val usageVideoPram = UsageVideoPram()
            usageVideoPram.userId = globalClass.userId
            usageVideoPram.studentId = row.student_id
            usageVideoPram.schoolId = globalClass.schoolId
            usageVideoPram.boardId = row.board_id
            usageVideoPram.classId = row.class_id
            usageVideoPram.subjectId = row.subject_id
            usageVideoPram.chapterId = row.chapter_id
            usageVideoPram.resourceId = row.resource_id
            usageVideoPram.playTime = row.play_time ?: 0L
            usageVideoPram.resumeAt = row.resume_at ?: 0L
            api.usageVideos("Bearer $accessToken", "application/json", usageVideoPram)
                .enqueue(object : Callback<DefaultMessageResponse> {
                    override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                        if (--pending == 0) done()
                    }

                    override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                        if (--pending == 0) done()
                    }
                })
        }
    }

    private fun sendMessages(accessToken: String, done: () -> Unit) {
        val dao = ikenDB.getDatabase(this).messageDao()
        val api = ApiUtils.getAPIService(GlobalClass(this).baseUrl)
        Observable.fromCallable {
            dao.getAllMessages().filter { it.is_mine && it.message_id == -1 }.map { row ->
                SyncModel().apply {
                    syncId = row.id
                    message = row.message ?: ""
                    sender_id = row.sender_id
                    receiver_id = row.receiver_id
                }
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { pendingList ->
                // A message already on its way (the service was started again meanwhile) is not sent twice.
                val toSend = pendingList.filter { inFlight.add(it.syncId) }
                if (toSend.isEmpty()) {
                    done()
                    return@subscribe
                }
                var pending = toSend.size
                for (item in toSend) {
                    val params = SendMessageResponse()
                    params.message = item.message
                    params.senderId = item.sender_id
                    params.receiverId = item.receiver_id
                    api.sendMessage("Bearer $accessToken", "application/json", params)
                        .enqueue(object : Callback<DefaultMessageResponse> {
                            override fun onResponse(call: Call<DefaultMessageResponse>, response: Response<DefaultMessageResponse>) {
                                val messageId = response.body()?.data?.message_id ?: 0
                                item.status = response.isSuccessful && messageId > 0
                                if (item.status) {
                                    // The row keeps its local id and takes the server's message id.
                                    Observable.fromCallable { dao.updateMessageId(item.syncId, messageId) }
                                        .subscribeOn(Schedulers.io())
                                        .subscribe({ inFlight.remove(item.syncId) }, { inFlight.remove(item.syncId) })
                                } else {
                                    inFlight.remove(item.syncId)
                                }
                                if (--pending == 0) done()
                            }

                            override fun onFailure(call: Call<DefaultMessageResponse>, t: Throwable) {
                                inFlight.remove(item.syncId)
                                if (--pending == 0) done()
                            }
                        })
                }
            }
    }

    companion object {
        const val SYNC_NOTIFICATION_ID = 1001

        /** Local ids of the messages being sent now. */
        private val inFlight: MutableSet<Int> = java.util.Collections.synchronizedSet(mutableSetOf())
    }
}
