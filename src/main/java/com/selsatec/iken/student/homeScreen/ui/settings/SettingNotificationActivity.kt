/*
 * Loads the user's two notification preferences from the server into two switches when the screen
 * opens, and sends the switch states back when the user leaves by the on-screen back button or
 * system back. onCreate sends the read request with a bearer token and user id taken from
 * GlobalClass. It shows a progress overlay and sets statusLoaded once the switches hold the
 * server's values. saveSetting checks that flag, builds a SetNotificationResponse from the
 * switches and posts it, and the activity is closed from within its callbacks. Error bodies from
 * both requests are parsed with Gson into FailResponse and shown through makeException on
 * mainView.
 */
package com.selsatec.iken.student.homeScreen.ui.settings

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Switch
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.onboarding.model.FailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

class SettingNotificationActivity : BaseActivity() {

    private lateinit var globalClass: GlobalClass
    private var mAPIService: Api? = null
    /**
     * Set to true only in the successful load callback. While it is false, saveSetting sends
     * nothing, so the layout's default switch states are never posted as the user's choice when
     * loading failed or is still pending.
     */
    private var statusLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        // These window calls draw the layout under a transparent status bar; the SDK checks guard
        // APIs that need API level 21.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_setting_notification)

        val iv_back : FloatingActionButton = findViewById(R.id.iv_back)

        // The back button does not call finish directly; saveSetting decides when and whether the
        // screen closes.
        iv_back.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                saveSetting()
            }

        })

        // globalClass must exist before any request because it supplies the base URL, access token
        // and user id, and saveSetting reads it again later.
        globalClass = GlobalClass(applicationContext)
        mAPIService= ApiUtils.getAPIService(globalClass.baseUrl)
        // The overlay is hidden again once the request completes.
        findViewById<FrameLayout>(R.id.progressView).visibility = View.VISIBLE

        if (mAPIService != null) {
             val authToken: String = "Bearer ${globalClass.accessToken}"
            // The request sends the header value "Bearer <token>", a JSON content type and the
            // user id.
            val call : Call<NotificationStatusResponse>? = mAPIService!!.getNotificationStatus(authToken, "application/json", globalClass.userId)
           if (call != null) {
                call!!.enqueue(object : Callback<NotificationStatusResponse>{
                    override fun onFailure(call: Call<NotificationStatusResponse?>, t: Throwable) {
                        try {
                            findViewById<FrameLayout>(R.id.progressView).visibility = View.GONE
                            // Only a missing host, meaning no network, produces a message; other
                            // transport failures just hide the overlay.
                            if(t is UnknownHostException){
                                makeException(this@SettingNotificationActivity,Constants.NO_INTERNET,this@SettingNotificationActivity.getString(R.string.no_internet_available),findViewById(R.id.mainView))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onResponse(call: Call<NotificationStatusResponse?>, response: Response<NotificationStatusResponse?>) {
                        try {
                            if (response.isSuccessful) {
                                findViewById<FrameLayout>(R.id.progressView).visibility = View.GONE
                                // body()!! throws when the body is null. The catch below absorbs
                                // that, statusLoaded stays false, and a later back press simply
                                // closes the screen.
                                findViewById<Switch>(R.id.promotional).isChecked = response.body()!!.data.promotionalNotifications
                                findViewById<Switch>(R.id.ikenNotification).isChecked = response.body()!!.data.ikenNotifications
                                statusLoaded = true
                            } else {
                                findViewById<FrameLayout>(R.id.progressView).visibility = View.GONE
                                // The error body is read once as a string and parsed into
                                // FailResponse, whose code and message go to makeException. The
                                // local name shadows the callback's response parameter from here
                                // on.
                                val response: FailResponse? = response.errorBody()?.string()?.let {
                                    Gson().fromJson(it, FailResponse::class.java)
                                }

                                if (response != null) {
                                    makeException(this@SettingNotificationActivity,response.code,response.message,
                                        findViewById(R.id.mainView))
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }

    }

    /**
     * Sends the current switch states once they were loaded from the server; otherwise the screen
     * just closes. The screen closes after a successful save or any failure,
     * and stays open on an error response so its message stays visible.
     */
    private fun saveSetting(){
        // Nothing was loaded, so there is nothing trustworthy to save; close immediately.
        if (!statusLoaded) {
            finish()
            return
        }
        // The request body is filled from whatever the switches show now, including any changes
        // the user made after loading.
        var setNotificationResponse : SetNotificationResponse = SetNotificationResponse()
        setNotificationResponse.ikenNotifications = findViewById<Switch>(R.id.ikenNotification).isChecked
        setNotificationResponse.promotionalNotifications = findViewById<Switch>(R.id.promotional).isChecked


        if (mAPIService != null) {
            val authToken: String = "Bearer ${globalClass.accessToken}"
            val call : Call<NotificationStatusResponse>? = mAPIService!!.setNotification(authToken, "application/json", globalClass.userId, setNotificationResponse)
          if (call != null) {
             call!!.enqueue(object : Callback<NotificationStatusResponse>{
                   override fun onFailure(call: Call<NotificationStatusResponse?>, t: Throwable) {
                       try {
                           // A missing host shows the no-internet message before closing. Every
                           // failure also reaches the finish call after the try block.
                           if(t is UnknownHostException){
                                makeException(this@SettingNotificationActivity,Constants.NO_INTERNET,this@SettingNotificationActivity.getString(R.string.no_internet_available),findViewById(R.id.mainView))
                               finish()

                           }
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }
                       finish()

                   }

                   override fun onResponse(call: Call<NotificationStatusResponse?>, response: Response<NotificationStatusResponse?>) {
                       try {
                           if (response.isSuccessful) {

                               // The switches are set from the server's returned values just
                               // before the screen closes.
                               findViewById<Switch>(R.id.promotional).isChecked = response.body()!!.data.promotionalNotifications
                               findViewById<Switch>(R.id.ikenNotification).isChecked = response.body()!!.data.ikenNotifications
                               finish()
                           } else {
                               val response: FailResponse? = response.errorBody()?.string()?.let {
                                   Gson().fromJson(it, FailResponse::class.java)
                               }

                               if (response != null) {
                                   makeException(this@SettingNotificationActivity,response.code,response.message,
                                       findViewById(R.id.mainView))
                               }
                           }
                       } catch (e: Exception) {
                           e.printStackTrace()
                       }
                   }
                })
            }
        }
    }

    /**
     * System back is routed through saveSetting instead of super.onBackPressed, so the activity
     * closes only through the finish calls reached from saveSetting.
     */
    override fun onBackPressed() {
        saveSetting()
    }

    override fun onResume() {
        super.onResume()
        // mainView is passed to setMainSnackView on every resume, so it is set again after
        // returning from another screen.
        setMainSnackView(findViewById(R.id.mainView))
    }
}
