package com.selsatec.iken.library

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.books.BookChapterActivity
import com.selsatec.iken.student.homeScreen.ui.books.BooksActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.liveclasses.LiveClassesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import us.zoom.sdk.ZoomSDK

/** J38 books (a subject's chapters, a chapter opened) and J39 live classes (listed, joined, ended). */
@Config(qualifiers = "w1000dp-h1200dp")
class BooksLiveClassesTest : LibraryTestCase() {
    @Test
    fun aBooksChaptersOpen() {
        signIn()
        val books = launch(BooksActivity::class.java)
        settleUntil { texts(books).containsAll(listOf("Physics", "Biology")) }

        books.viewNear("Physics", R.id.rl_books_list).performClick()
        val chapters = follow(books) as BookChapterActivity
        settleUntil { texts(chapters).containsAll(listOf("Motion", "Force and laws of motion")) }
        assertFalse(texts(chapters).contains("Cells"))

        chapters.viewNear("Motion", R.id.rl_books_list).performClick()
        val opened = shadowOf(chapters).nextStartedActivity
        assertEquals(StudentPdfViewActivity::class.java.name, opened.component!!.className)
        assertEquals(fileUrl("book-11.pdf"), opened.getStringExtra("pdfUrl"))
    }

    @Test
    fun aLiveClassIsListedJoinedAndEnded() {
        signIn()
        val screen = launch(LiveClassesActivity::class.java)
        settleUntil { texts(screen).contains("Newton's three laws") }

        screen.viewNear("Newton's three laws", R.id.joinNow).performClick()
        val meetings = ZoomSDK.getInstance().meetingService
        settleUntil { meetings.currentMeetingNumber == "81234567890" }

        meetings.leaveCurrentMeeting(false)
        settleUntil {
            getJson("app.student.example/api/v1/live_classes", token).getAsJsonObject("data")
                .getAsJsonArray("live_now")[0].asJsonObject.get("has_ended").asBoolean
        }

    }
}
