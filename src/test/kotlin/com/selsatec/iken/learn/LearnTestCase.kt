package com.selsatec.iken.learn

import com.google.gson.JsonObject
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import org.robolectric.RuntimeEnvironment
import kotlin.concurrent.thread

/** A signed-in student (backend account, token, GlobalClass and Room row, as the login screen stores them). */
abstract class LearnTestCase : AppTestCase() {
    open val userId = 41
    lateinit var token: String

    val db get() = ikenDB.getDatabase(RuntimeEnvironment.getApplication())

    open fun login() {
        // The manifest's PicassoProvider gives Picasso its context on a device; Robolectric starts no providers by itself.
        org.robolectric.Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        backend.accounts.users.add(JsonObject().apply {
            addProperty("id", userId)
            addProperty("mobile_no", "9876543210")
            addProperty("first_name", "Asha")
        })
        token = backend.accounts.issueToken(userId)
        globalClass.apply {
            this.userId = this@LearnTestCase.userId
            studentId = this@LearnTestCase.userId
            boardId = 1
            classId = 9
            cmsBoardId = 1
            cMSClassId = 13
            schoolId = 76
            accessToken = token
        }
        val student = StudentEntity(null, userId, userId, "9876543210", "secret1", "asha@example.com", "Asha", "",
            "Rao", "", "F", "", "", 1, "CBSE", 1, 9, "Class 9", "A", "", 13, 76, "", token, 100, "")
        onDb { db.studentDao().insertAll(student) }
    }

    /** From the start: the splash, then home. */
    fun openHome(): StudentHomeActivity {
        login()
        val splash = launch(MainActivity::class.java)
        idleFor(3000)
        return follow(splash) as StudentHomeActivity
    }

    /** Dexter asks through its own activity, which nothing starts under Robolectric: starts it as the app asked. */
    fun passDexter(from: android.app.Activity) {
        val intent = org.robolectric.Shadows.shadowOf(from).peekNextStartedActivity() ?: return
        if (intent.component?.className != com.karumi.dexter.DexterActivity::class.java.name) return
        org.robolectric.Shadows.shadowOf(from).nextStartedActivity
        launch(com.karumi.dexter.DexterActivity::class.java, intent)
        idle()
    }

    /** Room refuses the main thread. */
    fun <T> onDb(block: () -> T): T {
        var result: T? = null
        thread { result = block() }.join()
        @Suppress("UNCHECKED_CAST")
        return result as T
    }
}
