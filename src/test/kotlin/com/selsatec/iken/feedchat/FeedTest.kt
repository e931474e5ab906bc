/*
 * Tests the student feed tab, hosted through the shared host helper, against the test backend's
 * four feeds. Before each test it signs in, mounts shared storage, grants storage permissions and
 * records anything a worker thread throws uncaught. After each test it checks that nothing was
 * recorded. showFeed creates a fresh StudentFeedFragment, passes the permission step and waits for
 * the four rows. openFilter builds on it to reach the FilterBottomSheet, whose spinners the filter
 * tests set before pressing apply. Results are checked in the list's rows, the backend's log, the
 * started intents and the shadow DownloadManager.
 */
package com.selsatec.iken.feedchat

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.feed.FilterBottomSheet
import com.selsatec.iken.student.homeScreen.ui.feed.StudentFeedFragment
import com.selsatec.iken.student.homeScreen.viewFilesVideo.ImageViewActivity
import com.selsatec.iken.student.homeScreen.viewFilesVideo.VideoViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The feed tab lists, marks, opens and downloads the feeds, and its filter narrows them. */
class FeedTest : FeedChatTestCase() {
    private lateinit var fragment: StudentFeedFragment
    /**
     * Looked up again on each access, so it always reads the current fragment's view; it needs
     * showFeed to have run first.
     */
    private val list: RecyclerView get() = fragment.requireView().findViewById(R.id.recycler_view)

    /** What a worker thread threw uncaught: on a device it ends the app. */
    private val uncaught = java.util.Collections.synchronizedList(mutableListOf<Throwable>())

    @After
    fun nothingThrownUncaught() {
        // The worker threads finish what the screen handed them last.
        Thread.sleep(300)
        // The handler is removed before the assertion, so a failing test does not leave it
        // installed for the next one.
        Thread.setDefaultUncaughtExceptionHandler(null)
        assertEquals(emptyList<Throwable>(), uncaught.toList())
    }

    @Before
    fun openFeed() {
        // Installed before signIn, so errors thrown on threads started during setup are recorded
        // too.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught.add(e) }
        signIn()
        // Shared storage is mounted, as on a device.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Granted up front so the screens' storage code runs without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Each call replaces fragment, so list then reads the newly hosted screen.
     */
    private fun showFeed() {
        fragment = StudentFeedFragment()
        passDexter(host(fragment))
        // Four is the number of feeds the backend serves for this student.
        waitUntil { list.adapter!!.itemCount == 4 }
    }

    /** Shows the feed, then its filter sheet from the header's filter icon; answers the sheet's view. */
    private fun openFilter(): View {
        showFeed()
        // This icon is the ImageView host placed in StudentHomeActivity's companion; the
        // fragment's click on it shows the sheet.
        StudentHomeActivity.image_filter.performClick()
        idle()
        // The sheet is added to mBaseContext's fragment manager; single() fails if it is missing
        // or added twice.
        return fragment.mBaseContext.supportFragmentManager.fragments.filterIsInstance<FilterBottomSheet>().single().requireView()
    }

    @Test
    fun feedListsTheFeedsNewestFirstAndMarksOneSeen() {
        showFeed()
        assertEquals(listOf("Science fair", "Algebra worksheet", "Light and shadows", "Welcome back"), list.texts(R.id.tv_feed_title))

        // Cleared so the wait below can see the feed being stored again after the refresh.
        globalClass.lastSync = 0
        list.row(R.id.tv_feed_title, "Algebra worksheet").findViewById<View>(R.id.refresh).performClick()
        // The log entry names feed 103, the one behind the clicked "Algebra worksheet" row.
        waitUntil { backend.log.any { it == "feed 103 seen" } }
        // The refreshed feed is stored again, with its file.
        waitUntil { globalClass.lastSync != 0L }
        waitUntil { list.adapter!!.itemCount == 4 }
    }

    @Test
    fun feedOpensItsImageVideoAndFile() {
        // The video and PDF are placed under Documents/Iken before the feed is shown; the
        // chooser's data ending in doc-1031.pdf shows the file click opens that stored copy.
        val documents = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS)
        File(documents, "Iken/Videos").mkdirs()
        File(documents, "Iken/Videos/vid-1021.mp4").writeBytes(ByteArray(16))
        File(documents, "Iken/OtherFiles").mkdirs()
        File(documents, "Iken/OtherFiles/doc-1031.pdf").writeBytes("%PDF-1.4".toByteArray())
        showFeed()
        val activity = fragment.requireActivity()

        // Each media type sits in its own nested list inside the feed row, laid out separately so
        // its first row exists before the click.
        val images = list.row(R.id.tv_feed_title, "Science fair").findViewById<RecyclerView>(R.id.recyclerViewImages)
        images.layOut()
        images.getChildAt(0).findViewById<ImageView>(R.id.ivFeedImage).performClick()
        val image = shadowOf(activity).nextStartedActivity
        assertEquals(ImageViewActivity::class.java.name, image.component!!.className)
        // The image opens from its URL, not from a local file.
        assertTrue(image.getStringExtra("url")!!.endsWith("/files/feeds/fair-poster.png"))

        val videos = list.row(R.id.tv_feed_title, "Light and shadows").findViewById<RecyclerView>(R.id.recyclerViewVideos)
        videos.layOut()
        videos.getChildAt(0).findViewById<View>(R.id.rl_feed_file_view).performClick()
        val video = follow(activity)
        assertEquals(VideoViewActivity::class.java, video.javaClass)
        shadowOf(activity).nextStartedActivity

        val others = list.row(R.id.tv_feed_title, "Algebra worksheet").findViewById<RecyclerView>(R.id.recyclerViewOthers)
        others.layOut()
        others.getChildAt(0).findViewById<View>(R.id.rl_feed_file_view).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        // The file is offered through a chooser whose wrapped intent carries the PDF's type and
        // URI.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        assertTrue(view.data.toString().endsWith("doc-1031.pdf"))
    }

    @Test
    fun downloadingAFileLogsItAndHandsItToTheDownloadManager() {
        showFeed()
        val others = list.row(R.id.tv_feed_title, "Algebra worksheet").findViewById<RecyclerView>(R.id.recyclerViewOthers)
        others.layOut()
        others.getChildAt(0).findViewById<View>(R.id.iv_download).performClick()
        passDexter(fragment.requireActivity())
        waitUntil { backend.log.any { it == "feed file log: Other 1031" } }

        // Downloads are checked through the shadow service, since Robolectric does not fetch them.
        val manager = RuntimeEnvironment.getApplication().getSystemService(DownloadManager::class.java)
        // Robolectric numbers queued downloads from 0.
        val request = shadowOf(manager).getRequest(0)
        // The queued URI ends with the worksheet's server path.
        assertTrue(shadowOf(request).uri.toString().endsWith("/files/feeds/algebra-worksheet.pdf"))
    }

    @Test
    fun theFilterNarrowsTheFeedToSchoolBroadcastsOfToday() {
        val view = openFilter()
        // Position 2 picks school broadcasts; idle lets the selection callback run before apply
        // reads it.
        view.findViewById<Spinner>(R.id.spinnerFeeds).setSelection(2)
        idle()
        view.findViewById<MaterialButton>(R.id.apply).performClick()
        // "Welcome back" is a school broadcast too, but three days old.
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Science fair"), list.texts(R.id.tv_feed_title))
        // The header's active-filter icon is shown once a filter is applied.
        assertEquals(View.VISIBLE, StudentHomeActivity.image_filterActive.visibility)
    }

    @Test
    fun theFilterSheetClosesWhenTheScreenIsTurned() {
        openFilter()
        // As on a turn of the device: the sheet comes back from the saved state, without its caller.
        val turned = recreate(fragment.mBaseContext)
        idle()
        // Checked on the new activity, because the old one is gone after recreate.
        assertTrue((turned as androidx.appcompat.app.AppCompatActivity).supportFragmentManager.fragments.none { it is FilterBottomSheet })
    }

    @Test
    fun theTeacherFilterShowsOnlyThatTeachersFeeds() {
        val view = openFilter()
        // Position 1 picks the teacher filter, which makes the sheet load the teacher list from
        // the backend.
        view.findViewById<Spinner>(R.id.spinnerFeeds).setSelection(1)
        // The teachers of class 10 at school 3, after "All Teachers".
        waitUntil { view.findViewById<Spinner>(R.id.spinnerTeachers).adapter.count == 3 }
        // Position 2 is the second teacher after "All Teachers".
        view.findViewById<Spinner>(R.id.spinnerTeachers).setSelection(2)
        idle()
        view.findViewById<MaterialButton>(R.id.apply).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        assertEquals(listOf("Light and shadows"), list.texts(R.id.tv_feed_title))
    }

    @Test
    fun theTeacherFilterAsksForTheChosenTeacher() {
        val view = openFilter()
        // Kept before apply so its teacherId can still be read once the feed has reloaded.
        val sheet = fragment.mBaseContext.supportFragmentManager.fragments.filterIsInstance<FilterBottomSheet>().single()
        view.findViewById<Spinner>(R.id.spinnerFeeds).setSelection(1)
        waitUntil { view.findViewById<Spinner>(R.id.spinnerTeachers).adapter.count == 3 }
        view.findViewById<Spinner>(R.id.spinnerTeachers).setSelection(2)   // Ravi Kumar, teacher 502
        idle()
        view.findViewById<MaterialButton>(R.id.apply).performClick()
        waitUntil { list.adapter!!.itemCount == 1 }
        // The backend replacement does not record the filter request: the id getFilter sent as teacher_id.
        assertEquals(502, sheet.teacherId)
    }
}
