/*
 * One test fills Room with two downloads and a bookmark, then opens the downloads screen. It
 * checks that the screen lists only the downloads, counted by kind, and is rebuilt once when
 * another download is stored. The PDF opens through an ACTION_VIEW intent and the video in the
 * app's player. Deleting the PDF removes it from the list, from disk and from a newly opened
 * screen.
 */
package com.selsatec.iken.library

import android.app.AlertDialog
import android.content.Intent
import com.google.android.exoplayer2.ui.PlayerView
import com.selsatec.iken.R
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadBookmarkVideoViewActivity
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Downloads: the downloaded files listed by kind (each section once), opened (the video on its file), deleted for good. */
@Config(qualifiers = "w1000dp-h1200dp")
class DownloadsTest : LibraryTestCase() {
    @Test
    fun downloadsAreListedOpenedAndDeleted() {
        signIn()
        val app = RuntimeEnvironment.getApplication()
        // A real file, so the delete can be checked on disk.
        val pdf = File(app.filesDir, "Motion.pdf").apply { writeText("%PDF-1.4") }
        val rows = listOf(
            StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 11, name = "Motion", topic = "Motion",
                type = "pdf", offlinePath = pdf.absolutePath, isDownLoad = true),
            StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 501, name = "Speed and velocity", topic = "Speed and velocity",
                type = "video", play_time = 125, offlinePath = File(app.filesDir, "501.mp4").absolutePath, isDownLoad = true),
            // A bookmark (not downloaded) is not a download.
            StudentOfflineFilesEntity(studentId = 1, subjectName = "Biology", video_id = 601, name = "Cell structure notes", type = "pdf", isDownLoad = false)
        )
        onDb { rows.forEach { db.studentVideoPlayOfflineDao().insertFiles(it) } }

        val screen = launch(DownloadsActivity::class.java)
        // Motion and Speed and velocity count as 1 PDF and 1 video; the bookmark row isn't
        // counted.
        settleUntil { texts(screen).contains("1 Videos | 0 Mindmaps | 1 PDF") && texts(screen).contains("Motion") }
        assertFalse(texts(screen).contains("Cell structure notes"))
        // Another download lands while the list is shown: the list is built again, each section once.
        onDb { db.studentVideoPlayOfflineDao().insertFiles(StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 502, name = "Distance and time",
            type = "video", offlinePath = File(app.filesDir, "502.mp4").absolutePath, isDownLoad = true)) }
        settleUntil { texts(screen).contains("2 Videos | 0 Mindmaps | 1 PDF") }
        // Only one Videos heading after the rebuild.
        assertEquals(1, texts(screen).count { it == "Videos" })

        screen.viewNear("Motion", R.id.panel).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // The PDF is shared through the app's FileProvider: its file in filesDir appears under
        // files/ in the content uri.
        assertEquals("content://com.selsatec.iken.fileprovider/files/Motion.pdf", opened.data.toString())

        // The video opens its player on the downloaded file.
        screen.viewNear("Speed and velocity", R.id.panel).performClick()
        val video = open(screen) as DownloadBookmarkVideoViewActivity
        // The player's uri is the stored offlinePath string itself.
        assertEquals(rows[1].offlinePath, video.findViewById<PlayerView>(R.id.exoPlayer).player!!.currentMediaItem!!.playbackProperties!!.uri.toString())

        screen.viewNear("Motion", R.id.btnDelete).performClick()
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settleUntil { texts(screen).contains("2 Videos | 0 Mindmaps | 0 PDF") }
        assertFalse(texts(screen).contains("Motion"))
        // Deleting also removes the PDF file from filesDir.
        assertFalse(pdf.exists())
        // A new screen, built from Room, shows the same counts, so the delete was stored.
        val reopened = launch(DownloadsActivity::class.java)
        settleUntil { texts(reopened).contains("2 Videos | 0 Mindmaps | 0 PDF") }
        assertFalse(texts(reopened).contains("Motion"))
    }
}
