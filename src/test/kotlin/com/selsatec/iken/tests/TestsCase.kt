package com.selsatec.iken.tests

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.selsatec.iken.AppTestCase
import com.squareup.picasso.Picasso
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.ikenDB
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

/** A logged-in student (backend account, token, GlobalClass, Room row) and view helpers for the test screens. */
@Config(qualifiers = "w1000dp-h2000dp")
abstract class TestsCase : AppTestCase() {
    val userId = 41
    lateinit var token: String

    fun login(id: Int = userId, name: String = "Asha", cmsClassId: Int = 13): String {
        // Picasso's own provider gives it the context on a device; here the test host does it once.
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(RuntimeEnvironment.getApplication()).build()) }
        backend.accounts.users.add(JsonObject().apply {
            addProperty("id", id); addProperty("mobile_no", "98765432$id"); addProperty("first_name", name); addProperty("name", name)
        })
        token = backend.accounts.issueToken(id)
        globalClass.apply {
            this.userId = id; studentId = id; boardId = 1; classId = 9; cmsBoardId = 1; cMSClassId = cmsClassId; schoolId = 76
            accessToken = token
        }
        val student = StudentEntity(null, id, id, "98765432$id", "secret1", "asha@example.com", name, "",
            "Rao", "", "F", "", "", 1, "CBSE", 1, 9, "Class 9", "A", "", cmsClassId, 76, "", token, 100, "")
        thread { ikenDB.getDatabase(RuntimeEnvironment.getApplication()).studentDao().insertAll(student) }.join()
        return token
    }

    fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    fun find(v: View, text: String): TextView? = when (v) {
        is TextView -> v.takeIf { it.text.toString() == text && it.visibility == View.VISIBLE }
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it), text) }
        else -> null
    }

    /** Clicks the view showing [text], or its nearest ancestor that listens for clicks. */
    fun click(root: View, text: String) {
        var v: View = find(root, text) ?: throw AssertionError("no view shows \"$text\" in ${texts(root)}")
        while (!v.hasOnClickListeners() && v.parent is View) v = v.parent as View
        v.performClick()
        idle()
    }
}
