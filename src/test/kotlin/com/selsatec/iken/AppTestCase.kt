package com.selsatec.iken

import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import org.robolectric.RuntimeEnvironment
import com.selsatec.iken.backend.Backend
import com.selsatec.iken.extensions.GlobalClass
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.time.Duration

/**
 * Runs the app in Robolectric against a fresh backend replacement on a localhost port, with the app's
 * URLs pointed at it through the "iken.server" setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase {
    lateinit var backend: Backend
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun startBackend() {
        // As on a device: Retrofit then hands each answer to the main thread (it checks for Dalvik).
        System.setProperty("java.vm.name", "Dalvik")
        // Each test is a new Application, but AndroidViewModelFactory keeps the first one it met in a
        // static: forget it, so view models open this test's database and not an earlier test's.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        // FileProvider keeps the roots it first read (an earlier test's folders) in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Robolectric keeps the public folders (Documents, Pictures) outside the storage root; on a device they
        // lie inside it, where file_paths.xml's external-path finds them.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath())
        backend = Backend()
        System.setProperty("iken.server", backend.start())
    }

    @After
    fun stopBackend() {
        controllers.forEach { runCatching { it.pause().stop().destroy() } }
        backend.stop()
        System.clearProperty("iken.server")
    }

    val globalClass: GlobalClass get() = GlobalClass(RuntimeEnvironment.getApplication())

    /** Runs what is due on the main looper. */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Lets the main looper's clock run on by the given time. */
    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main looper until the condition holds, while network calls answer on their threads. */
    fun waitUntil(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("condition not met in $timeoutMillis ms")
            Thread.sleep(20)
        }
    }

    /** Starts the activity through its whole start-up (created, started, resumed, visible). */
    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(type) else Robolectric.buildActivity(type, intent)
        controllers.add(controller)
        return controller.setup().get()
    }

    /** Pauses and stops the activity, as a device does when another screen comes in front of it. */
    fun stop(activity: Activity) {
        controllers.first { it.get() === activity }.pause().stop()
    }

    /** Starts and resumes a stopped activity again, as a device does when the screen in front of it closes. */
    fun restart(activity: Activity) {
        controllers.first { it.get() === activity }.start().resume()
    }

    /** Destroys the activity and makes it anew from its saved state, as a turn of the device does; answers the new one. */
    fun recreate(activity: Activity): Activity = controllers.first { it.get() === activity }.recreate().get()

    /** Follows the activity that [from] started last: launches it from its intent. */
    fun follow(from: Activity): Activity {
        val intent = shadowOf(from).peekNextStartedActivity() ?: throw AssertionError("${from.javaClass.simpleName} started no activity")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return launch(type, intent)
    }
}
