package com.selsatec.iken.statsprofile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.google.gson.JsonObject
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread

/** A signed-in student (backend account, token, stored session and local row) for the profile area's tests. */
abstract class StatsProfileTestCase : AppTestCase() {
    val studentId = 501
    lateinit var user: JsonObject

    fun signIn(password: String = "secret1"): JsonObject {
        // The manifest's PicassoProvider gives Picasso its context on a device; Robolectric starts no providers by itself.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val id = backend.accounts.newId()
        user = JsonObject().apply {
            addProperty("id", id); addProperty("student_id", studentId); addProperty("mobile", "9876543210")
            addProperty("first_name", "Asha"); addProperty("last_name", "Rao"); addProperty("email", "asha@example.com")
            addProperty("address", "Pune"); addProperty("sex", "female"); addProperty("dob", "2008-04-02")
            addProperty("password", password); addProperty("profile_picture", "")
        }
        backend.accounts.users.add(user)
        val token = backend.accounts.issueToken(id)
        globalClass.userId = id
        globalClass.studentId = studentId
        globalClass.classId = 8
        globalClass.cMSClassId = 8
        globalClass.schoolId = 5
        globalClass.boardId = 1
        globalClass.cmsBoardId = 1
        globalClass.accessToken = token
        val row = StudentEntity(null, id, studentId, "9876543210", password, "asha@example.com", "Asha", "", "Rao", "Pune",
            "female", "2008-04-02", "", 1, "CBSE", 1, 8, "Class 8", "A", "", 8, 5, "Green School", token, 70, "")
        thread {
            // The database file outlives a test in this JVM: start each one from empty tables.
            val db = ikenDB.getDatabase(RuntimeEnvironment.getApplication())
            db.clearAllTables()
            db.studentDao().insertAll(row)
        }.join()
        return user
    }

    /** Like waitUntil, but lets the looper's clock run so layout and frames happen too. */
    fun settleUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idleFor(50)
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    /** A small JPEG picture file, as a gallery or camera would give. */
    fun pictureFile(file: File = File(RuntimeEnvironment.getApplication().filesDir, "photo.jpg")): File {
        file.parentFile?.mkdirs()
        val bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.BLUE)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file
    }

    /** Answers the activity's last started activity-for-result with the picked picture. */
    fun returnPicture(activity: Activity, picture: File) {
        val request = shadowOf(activity).nextStartedActivityForResult ?: throw AssertionError("no activity started for a result")
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
    }

    /** Grants the runtime permissions the picture pickers ask for (through Dexter). */
    fun grantPicturePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun View.visible() = visibility == View.VISIBLE
}
