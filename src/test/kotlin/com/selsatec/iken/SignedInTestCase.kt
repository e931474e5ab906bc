package com.selsatec.iken

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * A signed-in student, stored as the login screen stores one: the backend account and its token,
 * GlobalClass's ids and the Room row. Each area's tests give the ids their data is written for.
 */
abstract class SignedInTestCase : AppTestCase() {
    open val userId = 41
    open val studentId get() = userId
    open val classId = 9
    open val cmsClassId = 13
    open val schoolId = 76
    open val firstName = "Asha"
    open val mobile = "9876543210"
    lateinit var token: String
    lateinit var user: JsonObject

    val db get() = ikenDB.getDatabase(RuntimeEnvironment.getApplication())

    fun signIn(password: String = "secret1"): JsonObject {
        // The manifest's PicassoProvider gives Picasso its context on a device; Robolectric starts no providers by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        user = backend.accounts.byId(userId) ?: JsonObject().also { backend.accounts.users.add(it) }
        user.apply {
            addProperty("id", userId); addProperty("student_id", studentId); addProperty("mobile", mobile)
            addProperty("mobile_no", mobile); addProperty("first_name", firstName); addProperty("last_name", "Rao")
            addProperty("email", "asha@example.com"); addProperty("address", "Pune"); addProperty("sex", "female")
            addProperty("dob", "2008-04-02"); addProperty("password", password); addProperty("profile_picture", "")
        }
        token = backend.accounts.issueToken(userId)
        globalClass.apply {
            this.userId = this@SignedInTestCase.userId
            studentId = this@SignedInTestCase.studentId
            boardId = 1
            cmsBoardId = 1
            classId = this@SignedInTestCase.classId
            cMSClassId = cmsClassId
            schoolId = this@SignedInTestCase.schoolId
            accessToken = token
        }
        val row = StudentEntity(null, userId, studentId, mobile, password, "asha@example.com", firstName, "", "Rao", "Pune",
            "female", "2008-04-02", "", 1, "CBSE", 1, classId, "Class $classId", "A", "", cmsClassId, schoolId,
            "Green School", token, 100, "")
        onDb { db.studentDao().insertAll(row) }
        return user
    }

    /** From the start: the splash, then home. */
    fun openHome(): StudentHomeActivity {
        signIn()
        val splash = launch(MainActivity::class.java)
        idleFor(3000)
        return follow(splash) as StudentHomeActivity
    }

    /** Dexter asks through its own activity, which nothing starts under Robolectric: starts it as the app asked. */
    fun passDexter(from: Activity) {
        val intent = shadowOf(from).peekNextStartedActivity() ?: return
        if (intent.component?.className != com.karumi.dexter.DexterActivity::class.java.name) return
        shadowOf(from).nextStartedActivity
        launch(com.karumi.dexter.DexterActivity::class.java, intent)
        idle()
    }

    /** Room refuses the main thread: runs the block on a thread of its own and waits for it. */
    fun <T> onDb(block: () -> T): T {
        var result: T? = null
        var failure: Throwable? = null
        thread { try { result = block() } catch (t: Throwable) { failure = t } }.join()
        failure?.let { throw it }
        @Suppress("UNCHECKED_CAST")
        return result as T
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

    /** The texts of the shown text views under [v]. */
    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

/** The shown text view under [v] whose text is [text], or null. */
fun findShown(v: View, text: String): TextView? = when (v) {
    is TextView -> v.takeIf { it.text.toString() == text && it.visibility == View.VISIBLE }
    is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findShown(v.getChildAt(it), text) }
    else -> null
}
