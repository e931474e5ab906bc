package com.selsatec.iken.statsprofile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.google.gson.JsonObject
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

/** A signed-in student (backend account, token, stored session and local row) for the profile area's tests. */
abstract class StatsProfileTestCase : SignedInTestCase() {
    override val userId = 50
    override val studentId = 501
    override val classId = 8
    override val cmsClassId = 8
    override val schoolId = 5

    /** A small JPEG picture file, as a gallery or camera would give. */
    fun pictureFile(file: File = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg")): File {
        file.parentFile?.mkdirs()
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** Answers the activity's last started activity-for-result with the picked picture. */
    fun returnPicture(activity: Activity, picture: File) = returnPicture(activity, Uri.fromFile(picture))

    /** Answers the activity's last started activity-for-result with the picked picture's URI. */
    fun returnPicture(activity: Activity, picture: Uri) {
        val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no activity started for a result")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picture))
    }

    /** Grants the runtime permissions the picture pickers ask for (through Dexter). */
    fun grantPicturePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun View.visible() = visibility == View.VISIBLE
}
