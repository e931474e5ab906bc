/*
 * One test walks the bookmarks screen for library user 1 through listing, a live update, opening,
 * deleting and usage. The first two bookmarks come from the backend. Rows added to Room's offline
 * files with isDownLoad false appear on the shown screen and rebuild it. Opening a row is checked
 * through the intent the screen queues, and for the video through the player of the screen
 * launched from it. A delete is confirmed in the latest alert dialog and checked in the backend's
 * Bookmarks list, on screen and on a new screen.
 */
package com.selsatec.iken.library

import android.Manifest
import android.app.AlertDialog
import com.selsatec.iken.R
import com.selsatec.iken.backend.Bookmarks
import com.selsatec.iken.extensions.database.entity.StudentOfflineFilesEntity
import com.selsatec.iken.student.homeScreen.ui.bookmarks.BookmarksActivity
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadBookmarkVideoViewActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.google.android.exoplayer2.ui.PlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** Bookmarks: listed (each section once), opened (the video too), deleted for good. */
@Config(qualifiers = "w1000dp-h1200dp")
class BookmarksTest : LibraryTestCase() {
    @Test
    fun bookmarksAreListedOpenedAndDeleted() {
        signIn()
        val screen = launch(BookmarksActivity::class.java)
        // The header counts each kind; the wait also needs the PDF row, so both parts of the list
        // are in.
        settleUntil { texts(screen).contains("1 Videos | 0 Mindmaps | 1 PDF") && texts(screen).contains("Cell structure notes") }
        assert(texts(screen).contains("Speed and velocity"))
        // A bookmark saved from a chapter while the list is shown: the list is built again, each section once.
        onDb { db.studentVideoPlayOfflineDao().insertFiles(StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 502, name = "Distance and time", type = "Video", isDownLoad = false)) }
        settleUntil { texts(screen).contains("2 Videos | 0 Mindmaps | 1 PDF") }
        // Exactly one Videos heading after the rebuild.
        assertEquals(1, texts(screen).count { it == "Videos" })

        // A PDF bookmark without a local copy opens from its url in the PDF viewer.
        screen.viewNear("Cell structure notes", R.id.panel).performClick()
        settleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(StudentPdfViewActivity::class.java.name, opened.component!!.className)
        // There is no local copy, so the url is the backend's file address for 601.pdf as it
        // stands.
        assertEquals(fileUrl("601.pdf"), opened.getStringExtra("pdfUrl"))

        // The video bookmark opens its player on the bookmark's url.
        screen.viewNear("Speed and velocity", R.id.panel).performClick()
        settleUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val video = open(screen) as DownloadBookmarkVideoViewActivity
        // The player's media item uri must be the bookmark's url, the backend's 501.mp4.
        assertEquals(fileUrl("501.mp4"), video.findViewById<PlayerView>(R.id.exoPlayer).player!!.currentMediaItem!!.playbackProperties!!.uri.toString())

        screen.viewNear("Speed and velocity", R.id.btnDelete).performClick()
        // idle lets the confirmation dialog show before its button is read.
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The delete must reach the backend: its stored bookmarks lose resource 501.
        settleUntil { Bookmarks.of(backend).list.none { it.get("resource_id").asInt == 501 } }
        settleUntil { texts(screen).contains("1 Videos | 0 Mindmaps | 1 PDF") }
        assertFalse(texts(screen).contains("Speed and velocity"))
        // Reopened, the list still lacks it.
        val reopened = launch(BookmarksActivity::class.java)
        settleUntil { texts(reopened).contains("1 Videos | 0 Mindmaps | 1 PDF") }
        assertFalse(texts(reopened).contains("Speed and velocity"))

        // A chapter's PDF bookmarked: its viewer sends that resource's usage when left.
        onDb { db.studentVideoPlayOfflineDao().insertFiles(StudentOfflineFilesEntity(studentId = 1, subjectName = "Physics", video_id = 1002, name = "Motion notes", type = "Interactives", url = fileUrl("motion-notes.pdf"), isDownLoad = false, subjectId = 11, chapterId = 101)) }
        settleUntil { texts(reopened).contains("Motion notes") }
        reopened.viewNear("Motion notes", R.id.panel).performClick()
        settleUntil { shadowOf(reopened).peekNextStartedActivity() != null }
        // Storage permissions go on the app before the PDF screen launches from the queued intent.
        shadowOf(reopened.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val pdf = open(reopened) as StudentPdfViewActivity
        passDexter(pdf)
        pdf.onBackPressed()
        waitUntil { backend.log.any { it.contains("usage resource 1002 of user $userId") } }
    }
}
