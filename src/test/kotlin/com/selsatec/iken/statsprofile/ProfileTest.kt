/*
 * Drives the student profile screens under Robolectric against the test backend. Each test signs
 * in, launches an activity, acts on its views, and then checks both the screen and the backend's
 * stored user record. The checks on stored data (`user`, `ProfileRoutes.of(backend)`) come only
 * after a wait for the activity to finish or a view to change, because saving and loading happen
 * off the click. The picture tests grant the pickers' permissions first and then answer the
 * activity-for-result request the screen starts.
 */
package com.selsatec.iken.statsprofile

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.selsatec.iken.R
import com.selsatec.iken.backend.ProfileRoutes
import com.selsatec.iken.student.homeScreen.ui.profile.ChangePasswordActivity
import com.selsatec.iken.student.homeScreen.ui.profile.ChooseProfileOptionBottomSheet
import com.selsatec.iken.student.homeScreen.ui.profile.EditProfileActivity
import com.selsatec.iken.student.homeScreen.ui.profile.StudentProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The profile is shown, edited, its picture uploaded (gallery and camera), the password changed. */
class ProfileTest : StatsProfileTestCase() {

    @Test
    fun editedProfileIsStoredAndShown() {
        signIn()
        val profile = launch(StudentProfileActivity::class.java)
        // The name arrives from the backend after launch, so the test waits for the seeded full
        // name before it clicks edit.
        waitUntil { profile.findViewById<TextView>(R.id.textViewStudentName).text == "Asha Rao" }
        profile.findViewById<LinearLayout>(R.id.linearEdit).performClick()
        // The click must start EditProfileActivity; the cast throws and fails the test if any
        // other screen was started.
        val edit = follow(profile) as EditProfileActivity
        // The editor fills its fields from the loaded record, so the test waits for the name
        // before typing over it.
        waitUntil { edit.findViewById<TextInputEditText>(R.id.edt_name).text.toString() == "Asha Rao" }
        // A two-word full name goes into a single field; the assertion below expects its second
        // word as last_name, so the name is split on its way to the stored record.
        edit.findViewById<TextInputEditText>(R.id.edt_name).setText("Asha Kulkarni")
        edit.findViewById<TextInputEditText>(R.id.edt_address).setText("Mumbai")
        edit.findViewById<Button>(R.id.submit).performClick()
        // The editor finishes once the save is done, and only then is the backend record read.
        waitUntil { edit.isFinishing }
        assertEquals("Kulkarni", user.get("last_name").asString)
        assertEquals("Mumbai", user.get("address").asString)
        // The profile screen behind the editor has to reload on return; waiting on the new address
        // shows that the reload happened before the combined name is compared.
        waitUntil { profile.findViewById<TextView>(R.id.textViewAddress).text == "Mumbai" }
        assertEquals("Asha Kulkarni", profile.findViewById<TextView>(R.id.textViewStudentName).text)
    }

    @Test
    fun emptyNameIsNotSent() {
        signIn()
        val edit = launch(EditProfileActivity::class.java)
        waitUntil { edit.findViewById<TextInputEditText>(R.id.edt_name).text.toString() == "Asha Rao" }
        // A name made only of spaces must be refused like an empty name.
        edit.findViewById<TextInputEditText>(R.id.edt_name).setText("  ")
        edit.findViewById<Button>(R.id.submit).performClick()
        // A fixed idle time is used instead of a condition, because the expected outcome is that
        // nothing is sent, so there is no change to wait for.
        idleFor(500)
        assertEquals("Enter Name", edit.findViewById<TextInputEditText>(R.id.edt_name).error)
        assertFalse(edit.isFinishing)
        // last_name still holds the seeded value, so no update reached the backend.
        assertEquals("Rao", user.get("last_name").asString)
    }

    @Test
    fun pictureFromTheGalleryIsUploaded() {
        signIn()
        grantPicturePermissions()
        val profile = launch(StudentProfileActivity::class.java)
        profile.findViewById<ImageView>(R.id.profileImage).performClick()
        // The options bottom sheet is a fragment whose view appears only after settling; the next
        // line takes the first fragment and expects it to be that sheet.
        settleUntil { profile.supportFragmentManager.fragments.any { it.view != null } }
        profile.supportFragmentManager.fragments.first().requireView().findViewById<LinearLayout>(R.id.linearGallery).performClick()
        idle()
        // Peeking leaves the ACTION_PICK request queued, so returnPicture can take it as the next
        // activity-for-result and answer it.
        assertEquals(Intent.ACTION_PICK, shadowOf(profile).peekNextStartedActivityForResult().intent.action)
        // The picture is a 40x30 JPEG written to the app's files dir and returned as a file URI
        // with RESULT_OK.
        returnPicture(profile, pictureFile())
        val pictures = ProfileRoutes.of(backend).pictures
        waitUntil { pictures.isNotEmpty() }
        // More than 100 bytes shows that an encoded image was uploaded, not an empty body.
        assertTrue(pictures.values.first().size > 100)
        // Only the suffix is checked because the server part of the stored picture URL is not
        // fixed in this test.
        assertTrue(user.get("profile_picture").asString.endsWith("/avatar.jpg"))
    }

    @Test
    fun thePictureOptionsCloseWhenTheScreenIsTurned() {
        signIn()
        val profile = launch(StudentProfileActivity::class.java)
        profile.findViewById<ImageView>(R.id.profileImage).performClick()
        settleUntil { profile.supportFragmentManager.fragments.any { it.view != null } }
        // As on a turn of the device: the sheet comes back from the saved state, without its caller.
        val turned = recreate(profile) as StudentProfileActivity
        idle()
        // None of the fragments after recreation is the options sheet, so the turned screen does
        // not keep a restored sheet on show.
        assertTrue(turned.supportFragmentManager.fragments.none { it is ChooseProfileOptionBottomSheet })
    }

    @Test
    fun photoFromTheCameraIsUploaded() {
        signIn()
        grantPicturePermissions()
        // The public pictures folder is created so the app can name a photo file inside it for the
        // camera.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs()
        // A fake capture activity is registered because Robolectric's package manager otherwise
        // resolves no handler for ACTION_IMAGE_CAPTURE.
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera.app"; name = "camera.app.Capture" } }
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        val profile = launch(StudentProfileActivity::class.java)
        profile.findViewById<ImageView>(R.id.profileImage).performClick()
        settleUntil { profile.supportFragmentManager.fragments.any { it.view != null } }
        profile.supportFragmentManager.fragments.first().requireView().findViewById<LinearLayout>(R.id.linearCamera).performClick()
        idle()
        // Taking the request removes it from the queue; receiveResult below answers this same
        // intent.
        val request = shadowOf(profile).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.action)
        // The camera writes its photo to the file the app named.
        pictureFile(File(profile.mCurrentPhotoPath))
        // The result Intent carries no data, so the upload must come from the file at
        // mCurrentPhotoPath.
        shadowOf(profile).receiveResult(request.intent, android.app.Activity.RESULT_OK, Intent())
        val pictures = ProfileRoutes.of(backend).pictures
        waitUntil { pictures.isNotEmpty() }
        assertTrue(pictures.values.first().size > 100)
    }

    @Test
    fun passwordIsChanged() {
        // The account is signed in with a known password, which is the old password typed below.
        signIn("secret1")
        val change = launch(ChangePasswordActivity::class.java)
        change.findViewById<TextInputEditText>(R.id.edt_old_password).setText("secret1")
        change.findViewById<TextInputEditText>(R.id.edt_new_password).setText("secret2")
        change.findViewById<TextInputEditText>(R.id.edt_confirm_password).setText("secret2")
        change.findViewById<Button>(R.id.btn_update).performClick()
        // The done panel appears only on success; the stored password is read after it shows.
        waitUntil { change.findViewById<View>(R.id.linearResetPasswordDone).visibility == View.VISIBLE }
        assertEquals("secret2", user.get("password").asString)
    }

    @Test
    fun mismatchedOrWrongPasswordIsNotChanged() {
        signIn("secret1")
        val change = launch(ChangePasswordActivity::class.java)
        change.findViewById<TextInputEditText>(R.id.edt_old_password).setText("secret1")
        change.findViewById<TextInputEditText>(R.id.edt_new_password).setText("secret2")
        change.findViewById<TextInputEditText>(R.id.edt_confirm_password).setText("secret3")
        change.findViewById<Button>(R.id.btn_update).performClick()
        // The mismatch is caught on the device with no wait, so the error is already on the
        // confirm layout right after the click.
        assertEquals("Password Not matching", change.findViewById<TextInputLayout>(R.id.inputTextCPassword).error)
        // A wrong old password is refused by the server and the form stays.
        change.findViewById<TextInputEditText>(R.id.edt_old_password).setText("wrong")
        // Confirm now matches the new password, so only the wrong old password is left to fail.
        change.findViewById<TextInputEditText>(R.id.edt_confirm_password).setText("secret2")
        change.findViewById<Button>(R.id.btn_update).performClick()
        // The progress bar going away marks the end of the refused request; the stored password is
        // unchanged and the done panel stays hidden.
        waitUntil { change.findViewById<View>(R.id.progressbar).visibility == View.GONE }
        assertEquals("secret1", user.get("password").asString)
        assertEquals(View.GONE, change.findViewById<View>(R.id.linearResetPasswordDone).visibility)
    }
}
