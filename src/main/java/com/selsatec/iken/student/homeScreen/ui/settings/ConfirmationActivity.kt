/*
 * Final step of account removal: one tap sends a logout request with the stored access token. On
 * success it wipes local state and restarts the app at MainActivity in a fresh task. onCreate sets
 * up the transparent status bar, builds the API service from the stored base URL and wires the
 * buttons, while accountLogout handles the network round trip. Network and server failures are
 * reported through makeException or a toast against the mainView layout, which onResume registers
 * as the snackbar host.
 */
package com.selsatec.iken.student.homeScreen.ui.settings

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class ConfirmationActivity : BaseActivity() {
    lateinit var globalClass: GlobalClass
    /**
     * Nullable; when getAPIService yields null, accountLogout does nothing and the tap has no
     * effect.
     */
    private var mAPIService: Api? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_confirmation)
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        findViewById<Button>(R.id.deleteAccount).setOnClickListener {
            // The !! throws if no access token is stored, so this screen assumes a signed-in user.
            accountLogout(globalClass.accessToken!!)
        }
    }

    private fun accountLogout(accessToken: String) {
        if (mAPIService != null) {
            // The Bearer prefix plus the token forms the authorization value. The safe call skips
            // enqueueing if logout returns null. Retrofit delivers these callbacks on the Android
            // main thread, so the UI calls inside them are allowed.
            mAPIService!!.logout("Bearer $accessToken", "application/json")?.enqueue(object :
                Callback<LoginSuccessResponse> {
                override fun onFailure(call: Call<LoginSuccessResponse>, t: Throwable) {
                    try {
                        // An UnknownHostException usually means the host name could not be
                        // resolved, typically because the device is offline, so it gets the
                        // dedicated no-internet message. Any other failure shows its localized
                        // message, or its toString if that message is null.
                        if (t is UnknownHostException) {
                            makeException(
                                    this@ConfirmationActivity,
                                    Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    findViewById<RelativeLayout>(R.id.mainView)
                            )
                        } else {
                            Toast.makeText(this@ConfirmationActivity, t.localizedMessage ?: t.toString(), Toast.LENGTH_SHORT).show()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onResponse(call: Call<LoginSuccessResponse>, response: Response<LoginSuccessResponse>) {
                    try {
                        // isSuccessful is true only for HTTP status codes from 200 to 299.
                        if (response.isSuccessful) {
                            val db = ikenDB.getDatabase(this@ConfirmationActivity.applicationContext)
                            // Wipe the local database in the background; the result is ignored
                            Observable.fromCallable { db.clearAllTables() }
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({

                                    }, {

                                    }, {

                                    })
                            // clearAllTables runs concurrently on the io scheduler, so the stored
                            // values are cleared and navigation starts without waiting for the
                            // database wipe to finish.
                            globalClass.clearStoredValues()
                            // NEW_TASK together with CLEAR_TASK removes every activity in the
                            // current task, so Back cannot return to the signed-in screens.
                            startActivity(Intent(applicationContext, MainActivity::class.java)
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            finish()
                        } else {
                            val body = response.errorBody()
                            if (body != null) {
                                // The error body can be read only once. A body that is not valid
                                // JSON for FailResponse throws and falls into the catch below. An
                                // empty body makes Gson return null, so nothing is shown.
                                val resp = Gson().fromJson(body.string(), FailResponse::class.java)
                                if (resp != null) {
                                    makeException(
                                            this@ConfirmationActivity,
                                            resp.code,
                                            resp.message,
                                            findViewById<RelativeLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions are only printed, so a failed parse leaves the user on this
                        // screen without any feedback.
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-registered on every resume so that snackbars raised by makeException attach to this
        // screen's root layout.
        setMainSnackView(findViewById<RelativeLayout>(R.id.mainView))
    }
}
