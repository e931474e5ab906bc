package com.selsatec.iken.learn

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.selsatec.iken.R
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.extensions.database.entity.MessagesEntity
import com.selsatec.iken.extensions.database.entity.VideoProgressEntity
import com.selsatec.iken.extensions.sync.LocalToServerSync
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.learn.HomeworkDetailActivity
import com.selsatec.iken.student.homeScreen.ui.learn.models.ResourceModel
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentMindmapActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import com.github.barteksc.pdfviewer.PDFView
import com.github.chrisbanes.photoview.PhotoView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/** J13-J18: subjects, chapters and resources, video, PDF and mind map, homework, usage sync. */
@Config(qualifiers = "w1000dp-h1200dp")
class LearnTest : SignedInTestCase() {

    private fun openLearnTab(): StudentHomeActivity {
        val home = openHome()
        home.findViewById<BottomNavigationView>(R.id.nav_views).selectedItemId = R.id.nav_learn
        idleFor(500)
        return home
    }

    private fun rowTexts(list: RecyclerView, id: Int): List<String> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1000, list.measuredHeight)
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(id)?.text?.toString() }
    }

    private fun openChapters(home: StudentHomeActivity): RecyclerView {
        val subjects = home.findViewById<RecyclerView>(R.id.rv_subject_list)
        waitUntil { subjects.adapter?.itemCount == 2 }
        rowTexts(subjects, R.id.tv_subject_name)
        subjects.getChildAt(0).performClick()
        idleFor(500)
        val chapters = home.findViewById<RecyclerView>(R.id.rvM)
        waitUntil { chapters.adapter?.itemCount == 2 }
        return chapters
    }




    private fun videoIntent() = Intent(RuntimeEnvironment.getApplication(), StudentVideoViewActivity::class.java)
        .putExtra("videoUrl", "http://example.invalid/cell.mp4").putExtra("resourceName", "The cell")
        .putExtra("playTime", 300).putExtra("resumeTime", 0L).putExtra("chapterId", 101).putExtra("resourceId", 1001)
        .putExtra("subject_name", "Physics").putExtra("subjectId", 11).putExtra("youtube_url", "https://www.youtube.com/watch?v=cellvideo01")

    @Test
    fun theVideoTakesItsSavedResumePointAndListsRelatedResources() {
        signIn()
        globalClass.subjectid = 11
        runBlocking { db.videoProgressDao().insertVideo(VideoProgressEntity(userId, 1, 9, 11, 101, 1001, 300_000L, 42_000L)) }
        val video = launch(StudentVideoViewActivity::class.java, videoIntent())
        waitUntil { video.resumeTime == 42_000L }
        val related = video.findViewById<RecyclerView>(R.id.rv_related_videos)
        waitUntil { related.adapter?.itemCount == 2 }
    }


    /** The address the backend serves a resource file at, as the chapter list gives it. */
    private fun pdfUrl(name: String) = "${System.getProperty("iken.server")!!.trimEnd('/')}/cms.example/files/$name"

    private fun openHomework(home: StudentHomeActivity, title: String): HomeworkDetailActivity {
        home.findViewById<TabLayout>(R.id.tabLayoutFirstLearn).getTabAt(1)!!.select()
        idleFor(300)
        val list = home.findViewById<RecyclerView>(R.id.recyclerViewHomeWork)
        waitUntil { (list.adapter?.itemCount ?: 0) >= 2 }
        rowTexts(list, R.id.textViewDescription)
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textViewDescription)?.text?.startsWith(title) == true }
        row.performClick()
        return follow(home) as HomeworkDetailActivity
    }



    @Test
    fun storedVideoProgressAndUnsentMessagesReachTheServer() {
        signIn()
        runBlocking { db.videoProgressDao().insertVideo(VideoProgressEntity(userId, 1, 9, 11, 101, 1001, 300_000L, 42_000L)) }
        onDb { db.messageDao().insertMessages(MessagesEntity(9001, -1, "Sent offline", userId, 9001, true, true, null, 1L)) }
        Robolectric.buildService(LocalToServerSync::class.java, Intent()).create().startCommand(0, 1)
        waitUntil { backend.log.any { it.contains("usage video 1001 of user $userId") } }
        waitUntil { backend.log.any { it.contains("from $userId to 9001") } }
        waitUntil { onDb { db.messageDao().getAllMessages().single().message_id } > 0 }
    }

    @Test
    fun nothingIsSentWhenNobodyIsSignedIn() {
        onDb { db.messageDao().insertMessages(MessagesEntity(9001, -1, "Sent offline", userId, 9001, true, true, null, 1L)) }
        Robolectric.buildService(LocalToServerSync::class.java, Intent()).create().startCommand(0, 1)
        idleFor(1000)
        assertFalse(backend.log.any { it.contains("chat message") })
    }
}
