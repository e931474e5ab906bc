package com.selsatec.iken.library

import android.app.Activity
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.selsatec.iken.AppTestCase
import com.selsatec.iken.SignedInTestCase
import com.selsatec.iken.findShown
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

fun SignedInTestCase.texts(a: Activity) = texts(a.window.decorView)

/** The student the library tests sign in as: user 1 of class 10, as the library data is written. */
abstract class LibraryTestCase : SignedInTestCase() {
    override val userId = 1
    override val classId = 10
    override val cmsClassId = 10
}

/** The nearest view with [id] around the text view showing [text]: its ancestor, or a view inside one. */
fun Activity.viewNear(text: String, id: Int): View {
    var v: View = findShown(window.decorView, text) ?: throw AssertionError("no \"$text\" on ${javaClass.simpleName}")
    while (true) {
        v.findViewById<View>(id)?.let { return it }
        v = v.parent as? View ?: throw AssertionError("no view ${resources.getResourceEntryName(id)} near \"$text\"")
    }
}

/** The address the backend replacement serves a file of its data at. */
fun fileUrl(name: String) = "${System.getProperty("iken.server")!!.trimEnd('/')}/cms.example/files/$name"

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
