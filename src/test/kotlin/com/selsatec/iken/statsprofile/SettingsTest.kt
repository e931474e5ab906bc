/*
 * Tests the settings screens: notification switches that are stored when the screen is left, a
 * problem report with its empty-description check and an optional picture, and a policy page
 * loaded in a WebView. After each flow the test reads what the backend recorded through
 * `ProfileRoutes.of(backend)`. Its preferences map is keyed by user id, and its issues list gets
 * one entry per report sent.
 */
package com.selsatec.iken.statsprofile

import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.selsatec.iken.R
import com.selsatec.iken.backend.ProfileRoutes
import com.selsatec.iken.student.homeScreen.ui.settings.ReportAProblemActivity
import com.selsatec.iken.student.homeScreen.ui.settings.SettingNotificationActivity
import com.selsatec.iken.student.homeScreen.ui.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Notification preferences, reporting a problem with and without a screenshot, the terms pages. */
class SettingsTest : StatsProfileTestCase() {

    @Test
    fun preferencesAreSavedOnLeaving() {
        signIn()
        val settings = launch(SettingsActivity::class.java)
        settings.findViewById<LinearLayout>(R.id.linearNotification).performClick()
        val screen = follow(settings) as SettingNotificationActivity
        // The switches show the stored preferences only after the load, which the progress view
        // going away marks.
        waitUntil { screen.findViewById<View>(R.id.progressView).visibility == View.GONE }
        // The seeded promotional preference is on, so turning it off is a visible change.
        assertTrue(screen.findViewById<Switch>(R.id.promotional).isChecked)
        screen.findViewById<Switch>(R.id.promotional).isChecked = false
        // Leaving the screen is what sends the preferences, so the backend is read only after the
        // activity is finishing.
        screen.onBackPressed()
        waitUntil { screen.isFinishing }
        // The !! fails the test if nothing was saved for this user; the untouched notification
        // flag keeps its true value next to the changed one.
        val saved = ProfileRoutes.of(backend).preferences[user.get("id").asInt]!!
        assertFalse(saved.get("promotional_notifications").asBoolean)
        assertTrue(saved.get("iken_notifications").asBoolean)
        // A fresh launch loads the preferences from the backend again, so the switch being off
        // shows that the change was stored.
        val again = launch(SettingNotificationActivity::class.java)
        waitUntil { again.findViewById<View>(R.id.progressView).visibility == View.GONE }
        assertFalse(again.findViewById<Switch>(R.id.promotional).isChecked)
    }

    @Test
    fun problemIsReportedWithoutAScreenshot() {
        signIn()
        val report = launch(ReportAProblemActivity::class.java)
        // With an empty description the send sets the field error and posts nothing.
        report.findViewById<Button>(R.id.sendReport).performClick()
        assertEquals("Enter Report Description", report.findViewById<EditText>(R.id.ed_report).error)
        report.findViewById<EditText>(R.id.ed_report).setText("Videos do not play")
        report.findViewById<Button>(R.id.sendReport).performClick()
        waitUntil { report.isFinishing }
        // single() also proves that the first, empty send created no report.
        val issue = ProfileRoutes.of(backend).issues.single()
        assertEquals("Videos do not play", issue.description)
        assertEquals(user.get("id").asInt, issue.userId)
        // With no attachment the report's file is null.
        assertNull(issue.file)
    }

    @Test
    fun problemIsReportedWithAScreenshot() {
        signIn()
        grantPicturePermissions()
        val report = launch(ReportAProblemActivity::class.java)
        // Tapping the attach label starts a picker for a result, which returnPicture answers with
        // the JPEG's file URI.
        report.findViewById<TextView>(R.id.textViewImageAttach).performClick()
        returnPicture(report, pictureFile())
        // The label shows the picked file's own name, here the default file name that pictureFile
        // writes.
        assertEquals("photo.jpg", report.findViewById<TextView>(R.id.textViewFileName).text)
        report.findViewById<EditText>(R.id.ed_report).setText("The app closes")
        report.findViewById<Button>(R.id.sendReport).performClick()
        waitUntil { report.isFinishing }
        val issue = ProfileRoutes.of(backend).issues.single()
        assertEquals("photo.jpg", issue.fileName)
        // The attachment reaches the backend with its name and bytes; more than 100 bytes means
        // the image itself was sent.
        assertTrue(issue.file!!.size > 100)
    }

    @Test
    fun pagesOpenFromTheBackend() {
        // No signIn here, so this page opens without a session.
        val settings = launch(SettingsActivity::class.java)
        settings.findViewById<LinearLayout>(R.id.linearPrivacy).performClick()
        val page = follow(settings)
        val url = shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl
        // The loaded URL is the server base from the iken.server system property followed by a
        // fixed path.
        assertEquals(System.getProperty("iken.server") + "learning.example/app_faq/faq/policies.html", url)
    }

    @Test
    fun problemIsReportedAfterAPictureWithoutAFilePathWasPicked() {
        signIn()
        grantPicturePermissions()
        val report = launch(ReportAProblemActivity::class.java)
        report.findViewById<TextView>(R.id.textViewImageAttach).performClick()
        // A picker's content URI whose provider gives no file path (no DATA column).
        returnPicture(report, Uri.parse("content://photos.example/picture/1"))
        report.findViewById<EditText>(R.id.ed_report).setText("The app closes")
        report.findViewById<Button>(R.id.sendReport).performClick()
        // The report must still be sent when the picked URI yields no file path; its description
        // arriving at the backend shows that it was.
        waitUntil { report.isFinishing }
        assertEquals("The app closes", ProfileRoutes.of(backend).issues.single().description)
    }
}
