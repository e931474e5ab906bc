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
import com.selsatec.iken.student.homeScreen.ui.learn.models.UsageVideoPram
import com.selsatec.iken.student.homeScreen.ui.profile.model.DefaultMessageResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends what was stored offline to the server. Started at every launch (and from chat) through
 * ApplicationClass.startService, as a foreground service that stops itself when its work is done:
 * each video progress row kept for the signed-in student (resume position and play time) goes to
 * v1/usage/videos; the service stops once every call has answered.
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
                sendVideos(globalClass, accessToken, rows ?: emptyList()) { stopSelf(startId) }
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

    companion object {
        const val SYNC_NOTIFICATION_ID = 1001
    }
}
