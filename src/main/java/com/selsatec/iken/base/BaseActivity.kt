package com.selsatec.iken.base

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.clevertap.android.sdk.CleverTapAPI

/**
 * Every screen's activity. It keeps the screen in front reachable as [instance] (fragments push their
 * analytics events through it) and sends events to CleverTap.
 */
open class BaseActivity : AppCompatActivity() {

    lateinit var mBaseContext: Context

    companion object {
        @get:JvmName("currentInstance")
        var instance: BaseActivity? = null

        fun getInstance(): BaseActivity? = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBaseContext = this
        instance = this
    }

    override fun onResume() {
        super.onResume()
        instance = this
    }

    override fun onDestroy() {
        if (instance === this) instance = null
        super.onDestroy()
    }

    fun pushEvent(eventName: String, properties: Map<String, Any?>? = null) {
        val cleverTap = CleverTapAPI.getDefaultInstance(applicationContext) ?: return
        if (properties == null) cleverTap.pushEvent(eventName) else cleverTap.pushEvent(eventName, HashMap(properties))
    }

    /** An event with the kind of screen it comes from, such as "sub_section". */
    fun pushEvent(eventName: String, screenType: String) {
        pushEvent(eventName, hashMapOf("type" to screenType))
    }

    /** Sets the picture and text of the empty view (layout_empty_view) that this screen's layout holds. */
    fun setEmptyViewImageText(imageRes: Int, text: String) {
        EmptyView.set(window.decorView, imageRes, text)
    }

    fun pushSingleEvent(eventName: String) {
        pushEvent(eventName)
    }

    /** CleverTap's default instance, or null where no CleverTap account is set up. */
    val mCleverTap: CleverTapAPI? get() = CleverTapAPI.getDefaultInstance(applicationContext)

    fun pushProfile(profile: Map<String, Any?>) {
        mCleverTap?.pushProfile(HashMap(profile))
    }
}
