package com.selsatec.iken.library

import android.app.AlertDialog
import android.content.Intent
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.R
import com.selsatec.iken.backend.Bookmarks
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.homeScreen.ui.bookmarks.BookmarksActivity
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadsActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import kotlin.concurrent.thread

/** J36 bookmarks (list, open, delete) and J37 downloads (list, open). */
@Config(qualifiers = "w1000dp-h1200dp")
class BookmarksDownloadsTest : AppTestCase() {

    @Test
    fun bookmarksAreListedOpenedAndDeleted() {
        loginStudent(1)
        val screen = launch(BookmarksActivity::class.java)
        waitShown { texts(screen).contains("1 Videos | 0 Mindmaps | 1 PDF") && texts(screen).contains("Cell structure notes") }
        assert(texts(screen).contains("Speed and velocity"))

        // A PDF bookmark without a local copy opens from its url in the PDF viewer.
        screen.viewNear("Cell structure notes", R.id.panel).performClick()
        waitShown { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(StudentPdfViewActivity::class.java.name, opened.component!!.className)
        assertEquals("https://cms.example/pdf/601.pdf", opened.getStringExtra("pdfUrl"))

        screen.viewNear("Speed and velocity", R.id.btnDelete).performClick()
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitShown { Bookmarks.of(backend).list.none { it.get("resource_id").asInt == 501 } }
        waitShown { !texts(screen).contains("Speed and velocity") }
    }

    @Test
    fun downloadsAreListedAndOpened() {
        loginStudent(1)
        val app = RuntimeEnvironment.getApplication()
        val pdf = File(app.filesDir, "Motion.pdf").apply { writeText("%PDF-1.4") }
        val rows = listOf(
            StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 11, name = "Motion", topic = "Motion",
                type = "pdf", offlinePath = pdf.absolutePath, isDownLoad = true),
            StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 501, name = "Speed and velocity", topic = "Speed and velocity",
                type = "video", play_time = 125, offlinePath = File(app.filesDir, "501.mp4").absolutePath, isDownLoad = true),
            // A bookmark (not downloaded) is not a download.
            StudentOfflineFilesEntity(studentId = 1, subjectName = "Biology", video_id = 601, name = "Cell structure notes", type = "pdf", isDownLoad = false)
        )
        thread { rows.forEach { ikenDB.getDatabase(app).studentVideoPlayOfflineDao().insertFiles(it) } }.join()

        val screen = launch(DownloadsActivity::class.java)
        waitShown { texts(screen).contains("1 Videos | 0 Mindmaps | 1 PDF") && texts(screen).contains("Motion") }
        assertFalse(texts(screen).contains("Cell structure notes"))

        screen.viewNear("Motion", R.id.panel).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("content://com.selsatec.iken.fileprovider/files/Motion.pdf", opened.data.toString())
    }
}
