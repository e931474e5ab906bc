/*
 * Three tests. A book's subject opens its chapters, and a chapter opens its PDF. A live class is
 * joined through the Zoom SDK's meeting service and, once left, is marked ended on the backend.
 * The live class lists come back after the activity is recreated. Rows are found by their text
 * with viewNear, and screens are followed from the intents they start.
 */
package com.selsatec.iken.library

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.books.BookChapterActivity
import com.selsatec.iken.student.homeScreen.ui.books.BooksActivity
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentPdfViewActivity
import com.selsatec.iken.student.homeScreen.ui.liveclasses.LiveClassesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import us.zoom.sdk.ZoomSDK

/** Books (a subject's chapters, a chapter opened) and live classes (listed, joined, ended). */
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
        // The chapter tap starts the viewer at once, so the intent is read without waiting.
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
        // The join has happened once the meeting service reports this meeting number.
        settleUntil { meetings.currentMeetingNumber == "81234567890" }

        meetings.leaveCurrentMeeting(false)
        // Polls the backend directly: leaving must make the first class under live_now report
        // has_ended.
        settleUntil {
            getJson("app.student.example/api/v1/live_classes", token).getAsJsonObject("data")
                .getAsJsonArray("live_now")[0].asJsonObject.get("has_ended").asBoolean
        }

    }

    @Test
    fun liveClassesStayListedAfterTheScreenIsRecreated() {
        signIn()
        // Built by hand rather than through launch, so the test can recreate it; the finally tears
        // it down, and runCatching keeps a teardown error from hiding the test's own failure.
        val screen = Robolectric.buildActivity(LiveClassesActivity::class.java).setup()
        try {
            settleUntil { texts(screen.get()).contains("Newton's three laws") }
            // As on a turn of the device: the pager's fragments come back from the saved state.
            screen.recreate()
            settleUntil { texts(screen.get()).contains("Newton's three laws") }
            // Tab 1 holds the second list, where Mitosis and meiosis is expected.
            screen.get().findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
            idleFor(1000)
            // The pager slides in its draw passes, which Robolectric doesn't run: one pass, at the slide's end.
            screen.get().findViewById<ViewPager>(R.id.viewPagerLiveClasses).computeScroll()
            settleUntil { texts(screen.get()).contains("Mitosis and meiosis") }
        } finally {
            runCatching { screen.pause().stop().destroy() }
        }
    }
}
