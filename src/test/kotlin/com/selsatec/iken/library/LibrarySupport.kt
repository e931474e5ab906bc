package com.selsatec.iken.library

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Stores the student as the login screen does (backend account and token, GlobalClass, the Room row)
 * and answers the token.
 */
fun AppTestCase.loginStudent(userId: Int = 1): String {
    if (backend.accounts.byId(userId) == null) {
        backend.accounts.users.add(JsonObject().apply {
            addProperty("id", userId)
            addProperty("mobile_no", "9876543210")
            addProperty("first_name", "Asha")
        })
    }
    val token = backend.accounts.issueToken(userId)
    globalClass.apply {
        this.userId = userId
        studentId = userId
        boardId = 1
        classId = 10
        cMSClassId = 10
        accessToken = token
    }
    val student = StudentEntity(null, userId, userId, "9876543210", "secret1", "asha@example.com", "Asha", "",
        "Rao", "", "F", "", "", 1, "CBSE", 1, 10, "Class 10", "A", "", 10, 76, "", token, 100, "")
    thread { ikenDB.getDatabase(RuntimeEnvironment.getApplication()).studentDao().insertAll(student) }.join()
    return token
}

/** Idles the main looper with its clock running (so lists lay out) until the condition holds. */
fun AppTestCase.waitShown(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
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

fun texts(a: Activity) = texts(a.window.decorView)

/** The nearest view with [id] around the text view showing [text]: its ancestor, or a view inside one. */
fun Activity.viewNear(text: String, id: Int): View {
    fun find(v: View): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text && it.visibility == View.VISIBLE }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
        else -> null
    }
    var v: View = find(window.decorView) ?: throw AssertionError("no \"$text\" on ${javaClass.simpleName}")
    while (true) {
        v.findViewById<View>(id)?.let { return it }
        v = v.parent as? View ?: throw AssertionError("no view ${resources.getResourceEntryName(id)} near \"$text\"")
    }
}

/** A GET on the backend replacement, as the app would send it, answering the JSON body. */
fun AppTestCase.getJson(hostAndPath: String, token: String): JsonObject {
    val c = URL(System.getProperty("iken.server") + hostAndPath).openConnection() as HttpURLConnection
    c.setRequestProperty("Authorization", "Bearer $token")
    return JsonParser.parseString(c.inputStream.readBytes().decodeToString()).asJsonObject
}

/** Takes the activity that [from] started next off its queue and launches it from its intent. */
fun AppTestCase.open(from: Activity): Activity {
    val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("${from.javaClass.simpleName} started no activity")
    @Suppress("UNCHECKED_CAST")
    return launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
}
