/*
 * Hosts a WebView that loads the redirect URL passed in the intent and watches every navigation it
 * makes. When a navigation URL contains "redirect_url", that URL goes to the backend through
 * getReturnShopse. A non-success status opens ShopSeStatusActivity at once with the transaction
 * marked failed. A success status first goes through verifySignature, whose result sets isSuccess
 * before the same status screen opens. The TransactionParam read in onCreate is the state both
 * network paths fill in and forward, and the static instanse lets the status screen close this
 * activity.
 */
package com.selsatec.iken.shopse

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.shopse.model.Data
import com.selsatec.iken.shopse.model.ReturnUrlResponse
import com.selsatec.iken.shopse.model.VerifySignatureResponse
import com.selsatec.iken.student.homeScreen.ui.subscribenow.FullAccessActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubjectWisePlanActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.TransactionParam
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShopSeActivity : BaseActivity() {

    /**
     * Read from the intent in onCreate; when it is null nothing is loaded and the WebView stays
     * blank.
     */
    private var redirectUrl: String? = null
    /**
     * Transaction details received as "dataItem"; both result paths write the order id, message
     * and success flag into it. When it is absent no status screen is ever opened.
     */
    private var param: TransactionParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_shopse)
        // Published so ShopSeStatusActivity's buttons can finish this screen.
        instanse = this

        // statusBarColor only takes effect once translucent status is cleared and the window draws
        // system bar backgrounds, so these flags come before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        val decor = window.decorView

        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
// finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimary)
        }

        // The toolbar's back arrow closes only this activity; any payment in progress is simply
        // abandoned.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }

        // The cast is nullable, so a missing extra gives null rather than an exception.
        param = intent.getSerializableExtra("dataItem") as TransactionParam?
        redirectUrl = intent.getStringExtra("redirectUrl")

        val webView = findViewById<WebView>(R.id.mWebView)
        // Scale 1 together with useWideViewPort makes the page open at its smallest allowed zoom,
        // so wide pages fit the screen width.
        webView.setInitialScale(1)
        webView.getSettings().setJavaScriptEnabled(true);
        webView.settings.loadsImagesAutomatically = true;
        webView.settings.javaScriptCanOpenWindowsAutomatically = true;
        webView.settings.databaseEnabled = true;
        webView.settings.useWideViewPort = true;
        // Scripts, popups and DOM storage stay enabled, while file and content URIs are blocked.
        webView.settings.allowFileAccess = false
        webView.settings.allowContentAccess = false
        webView.settings.domStorageEnabled = true
        // Replaces the whole default user agent, so every request from this WebView sends exactly
        // "Android".
        webView.getSettings().setUserAgentString("Android");
        webView.settings.setSupportZoom(true)
        webView.isScrollbarFadingEnabled = false

        // Installed before loading so every later navigation passes through MyWebViewClient.
        webView.setWebViewClient(MyWebViewClient())
        redirectUrl?.let { webView.loadUrl(it) }
    }

    inner class MyWebViewClient : WebViewClient() {

        /**
         * Always returns true, so the WebView never navigates on its own. Ordinary URLs are
         * reloaded explicitly, while a URL containing "redirect_url" anywhere, query string
         * included, is never shown and is only sent to the backend.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d("url", "url : $url")

            if(url.contains("redirect_url")){
                returnCall(url)
            }else{
                view.loadUrl(url)
            }

            return true
        }

        /**
         * Only logs the request headers; returning null lets the WebView fetch the resource
         * normally. This callback runs off the UI thread.
         */
        override fun shouldInterceptRequest(
            view: WebView,
            request: WebResourceRequest
        ): WebResourceResponse? {
            Log.d("header", "request.getRequestHeaders()::" + request.requestHeaders)

            return null
        }


    }

    /**
     * Shows the progress overlay and sends the full intercepted URL to getReturnShopse. Only the
     * verified-success path in verifySignature hides the overlay again.
     */
    private fun returnCall(url: String) {
        val mainView = findViewById<ConstraintLayout>(R.id.layProgress)
        if(mainView!=null){
            mainView.visibility = View.VISIBLE
        }
        // A service is built from GlobalClass's baseUrl on each call.
        val apiService = ApiUtils.getAPIService(GlobalClass(this).baseUrl)
        val call = apiService.getReturnShopse(url)

        call.enqueue(object : Callback<ReturnUrlResponse?> {
            override fun onResponse(call: Call<ReturnUrlResponse?>, response: Response<ReturnUrlResponse?>) {
                try {
                    if (response.isSuccessful) {
                        // A null body or null retuenData ends handling here with nothing further
                        // done.
                        response.body()?.let { res ->
                            res.retuenData?.let { data ->
                                if (data.status.equals("success", true)) {
                                    // Status is compared ignoring case, so "SUCCESS" also matches;
                                    // only this branch has the signature checked before the result
                                    // is reported.
                                    verifySignature(data)
                                }else{
                                    // Failure path: verification is skipped, the order id and
                                    // message are recorded, isSuccess is set false and the status
                                    // screen opens on top of this one.
                                    param?.let { item->
                                        item.orderIdResponse = data.orderId
                                        item.message = data.statusMessage
                                        item.isSuccess = false

                                        val intent = Intent(this@ShopSeActivity, ShopSeStatusActivity::class.java)
                                        intent.putExtra("dataItem",item)
                                        this@ShopSeActivity.startActivity(intent)
                                    }
                                }
                            }
                        }
                    } else {
                        // error response
                        val res = response.errorBody()?.string()

                        // Gson returns null for a null or empty error body, so no message is
                        // shown; malformed JSON throws and lands in the catch below.
                        val failResponse = Gson().fromJson(res, FailResponse::class.java)
                        failResponse?.let {
                            this@ShopSeActivity.makeException(
                                it.code,
                                it.message,
                                findViewById(R.id.mainView)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Any exception while handling the response, including parse errors, is only
                    // printed.
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<ReturnUrlResponse?>, t: Throwable) {
                try {
                    // Only an unknown-host failure produces a message; timeouts and other failures
                    // end silently.
                    if (t is UnknownHostException) {
                        val exp = getString(R.string.no_internet_available)
                        this@ShopSeActivity.makeException(Constants.NO_INTERNET, exp, findViewById(R.id.mainView))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Sends every field of the return data, with the bearer access token, to the verification
     * endpoint. The verifyData.signature flag in its response decides isSuccess.
     */
    private fun verifySignature(data: Data) {
        val service = ApiUtils.getAPIService(GlobalClass(this).baseUrl)
        val call = service.verifySignature(
            "Bearer ${GlobalClass(this).accessToken}",
            "application/json",
            data.orderId,
            data.shopSeTxnId,
            data.signature,
            data.currentTime,
            data.status,
            data.statusCode,
            data.statusMessage
        )

        // On success the status screen is opened and this activity closes itself along with the
        // subscription screens.
        call!!.enqueue(object : Callback<VerifySignatureResponse?> {
            override fun onResponse(
                call: Call<VerifySignatureResponse?>,
                response: Response<VerifySignatureResponse?>
            ) {
                try {
                    if (response.isSuccessful) {
                        val res = response.body()
                        res?.let { mRes ->
                            mRes.verifyData?.let { sData->


                                param?.let { item->
                                    item.orderIdResponse = data.orderId
                                    item.message = data.statusMessage
                                    item.isSuccess = sData.signature

                                    val intent = Intent(this@ShopSeActivity, ShopSeStatusActivity::class.java)
                                    intent.putExtra("dataItem",item)
                                    this@ShopSeActivity.startActivity(intent)
                                }

                                // Runs even when param is null: the overlay is hidden and this
                                // screen and both subscription screens are finished, so Back from
                                // the status screen does not lead back into the purchase flow.
                                val mainView = findViewById<ConstraintLayout>(R.id.layProgress)
                                mainView.visibility = View.GONE
                                SubjectWisePlanActivity.instanse?.finish()
                                FullAccessActivity.instanse?.finish()
                                finish()
                            }

                        }

                    } else {
                        // error response
                        val res = response.errorBody()?.string()

                        // Same error-body handling as in returnCall: a null parse result shows
                        // nothing.
                        val failResponse = Gson().fromJson(res, FailResponse::class.java)
                        failResponse?.let {
                            this@ShopSeActivity.makeException(
                                it.code,
                                it.message,
                                findViewById(R.id.mainView)
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions are only printed, so the progress overlay stays up.
                    e.printStackTrace()
                }
            }

            // As in returnCall, only a missing host is reported to the user.
            override fun onFailure(call: Call<VerifySignatureResponse?>, t: Throwable) {
                try {
                    if (t is UnknownHostException) {
                        val exp = getString(R.string.no_internet_available)
                        this@ShopSeActivity.makeException(Constants.NO_INTERNET, exp, findViewById(R.id.mainView))
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })
    }

    /**
     * Static handle to the most recently created instance, written in onCreate and read by
     * ShopSeStatusActivity.
     */
    companion object {
        var instanse: ShopSeActivity? = null
    }

    /**
     * The root layout is passed to setMainSnackView on every resume.
     */
    override fun onResume() {
        super.onResume()
        val mainView = findViewById<LinearLayout>(R.id.mainView)
        setMainSnackView(mainView)
    }
}
