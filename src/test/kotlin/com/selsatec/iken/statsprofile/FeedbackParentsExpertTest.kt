/*
 * Three profile screens of a signed-in student, each checked against the backend's profile data.
 * Feedback is rated, sent and read back on a new screen, with submit then hidden. The parent list
 * opens its add dialog on its own when empty, validates the number, and sends the relationship and
 * student id; editing then changes the name on the same stored parent. The expert screen loads a
 * page whose URL carries the student's name and id.
 */
package com.selsatec.iken.statsprofile

import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.selsatec.iken.R
import com.selsatec.iken.backend.ProfileRoutes
import com.selsatec.iken.student.homeScreen.TalkToAnExpertActivity
import com.selsatec.iken.student.homeScreen.ui.addParent.ParentListActivity
import com.selsatec.iken.student.homeScreen.ui.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Feedback, parents, talk to an expert. */
class FeedbackParentsExpertTest : StatsProfileTestCase() {

    @Test
    fun feedbackIsSentAndShownNextTime() {
        signIn()
        val feedback = launch(FeedbackActivity::class.java)
        waitUntil { feedback.findViewById<View>(R.id.linearFeedBack).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, feedback.findViewById<Button>(R.id.btn_submit).visibility)
        // Setting the rating to 4 switches the label to the good-feedback string straight away.
        feedback.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        assertEquals(feedback.getString(R.string.feedback_good), feedback.findViewById<TextView>(R.id.textView).text)
        feedback.findViewById<Button>(R.id.btn_submit).performClick()
        // Submit is hidden once the feedback is sent, and the backend keeps the rating under the
        // student id.
        waitUntil { feedback.findViewById<Button>(R.id.btn_submit).visibility == View.INVISIBLE }
        assertEquals(4, ProfileRoutes.of(backend).feedbacks[studentId]!!.get("rating").asInt)
        val again = launch(FeedbackActivity::class.java)
        waitUntil { again.findViewById<View>(R.id.linearFeedBack).visibility == View.VISIBLE }
        // A new feedback screen reads back the sent rating and keeps submit hidden, so a second
        // rating is not offered.
        assertEquals(4f, again.findViewById<RatingBar>(R.id.ratingBar).rating)
        assertEquals(View.INVISIBLE, again.findViewById<Button>(R.id.btn_submit).visibility)
    }

    @Test
    fun parentIsAddedAndEdited() {
        signIn()
        val screen = launch(ParentListActivity::class.java)
        // With no parent yet the add dialog opens by itself.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        var dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).setText("Meera Rao")
        dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).setText("98765")
        dialog.findViewById<Button>(R.id.btn_add_parent).performClick()
        // A five-digit number is refused on the field and the dialog stays open.
        assertEquals("Enter 10 Digit Mobile Number", dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).error)
        dialog.findViewById<TextInputEditText>(R.id.ed_mobile_no).setText("9123456780")
        dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).setSelection(1)
        // Index 1 is Mother, and the wait lets the selection settle before add is pressed.
        settleUntil { (dialog.findViewById<AppCompatSpinner>(R.id.spinnerRelationship).selectedItem) == "Mother" }
        dialog.findViewById<Button>(R.id.btn_add_parent).performClick()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewParents)
        // Done only when the dialog has closed and the list shows exactly one row.
        settleUntil { !dialog.isShowing && list.adapter?.itemCount == 1 && list.childCount == 1 }
        val parent = ProfileRoutes.of(backend).parents.single()
        assertEquals("Meera Rao", parent.get("name").asString)
        // The spinner's Mother is sent as lower-case mother, and the student id is sent as a
        // string.
        assertEquals("mother", parent.get("relationship").asString)
        assertEquals(studentId.toString(), parent.get("student_id").asString)
        assertEquals("Mother", list.getChildAt(0).findViewById<TextView>(R.id.textViewRelation).text)

        list.getChildAt(0).findViewById<Button>(R.id.btnEditParent).performClick()
        dialog = ShadowDialog.getLatestDialog()
        // The edit dialog opens already filled with the parent's current name.
        assertEquals("Meera Rao", dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).text.toString())
        dialog.findViewById<TextInputEditText>(R.id.ed_parent_name).setText("Meera Kulkarni")
        dialog.findViewById<Button>(R.id.btn_edit_parent).performClick()
        settleUntil { list.childCount == 1 && list.getChildAt(0).findViewById<TextView>(R.id.textViewName).text == "Meera Kulkarni" }
        // The same parent object taken from the backend now shows the new name, with the
        // relationship unchanged.
        assertEquals("Meera Kulkarni", parent.get("name").asString)
        assertEquals("mother", parent.get("relationship").asString)
    }

    @Test
    fun talkToAnExpertOpensTheExpertPageForTheStudent() {
        signIn()
        val expert = launch(TalkToAnExpertActivity::class.java)
        val webView = expert.findViewById<WebView>(R.id.webView)
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        val url = shadowOf(webView).lastLoadedUrl
        // The URL starts with the iken.server system property followed by the expert page path. It
        // carries the URL-encoded name and ends with the student id.
        assertTrue(url, url.startsWith(System.getProperty("iken.server") + "learning.example/in_app/talk-to-an-expert?"))
        assertTrue(url, url.contains("name=Asha%20Rao") && url.endsWith("&student_id=$studentId"))
    }
}
