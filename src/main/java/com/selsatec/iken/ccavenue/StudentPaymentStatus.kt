/*
 * Shows the outcome of a payment: it reports the gateway's result to the server and renders a
 * success or failure screen. onCreate reads the launching intent's extras. When userAction is
 * "NA", it fills an OrderStatusRequest and posts it through sendPaymentStatus; otherwise it shows
 * the failed-transaction panel at once. The Retrofit callback writes the server's status into the
 * views, sets statusPaymentTemp and calls setEvent, which pushes a "payment_status" event through
 * BaseActivity. The Go Back button and the toolbar home button both read statusPaymentTemp to
 * choose between SubscribeNowActivity and StudentHomeActivity.
 */
package com.selsatec.iken.ccavenue

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.ccavenue.model.OrderStatusRequest
import com.selsatec.iken.ccavenue.model.OrderStatusResponse
import com.selsatec.iken.ccavenue.model.OrderStatusResult
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.ServerSetting
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubscribeNowActivity
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONArray
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class StudentPaymentStatus : AppCompatActivity() {
    private var amounts: String? = null
    private var orderStatusRequest: OrderStatusRequest? = null
    private var html: String? = null
    private var trackingId: String? = null
    private var bankRefNo: String? = null
    private var status: String? = null
    private var mainIntent: Intent? = null
    private var profileStudent: Int = 0
    /**
     * Navigation code reads this code string: "" before any result, "200" after a successful
     * response, "403" on failure and "500" when the response has no body.
     */
    private var statusPaymentTemp = ""
    /**
     * Holds the status text from the server result, which is later compared case-sensitively with
     * "failure" and "success".
     */
    private var responseStatus = ""
    /**
     * Copied from the "userAction" extra. Only "NA" (any case) starts the network request; a null
     * or missing extra makes equals return false, so it takes the failure path.
     */
    private var statusType: String? = ""

    private var mNotificationManager: AppNotificationManager? = null
    private lateinit var studentViewModel: StudentViewModel
    /**
     * Filled asynchronously by the LiveData observer in onCreate, so it may still be empty when
     * the failure message is built in the same onCreate call.
     */
    private var className = ""
    lateinit var globalClass: GlobalClass
    private var couponCode : String? = null
    /**
     * Replaced from the SUBJECT_NAME and SUBJECT_ID extras on the "NA" path; setEvent turns both
     * lists into JSON array strings.
     */
    private var subjectNameList : ArrayList<String> = ArrayList()
    private var subjectIdList : ArrayList<Int> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_payment_status)


        globalClass = GlobalClass(this)


        // The ViewModel is scoped to this activity, and the observer below is tied to its
        // lifecycle, so updates stop when the activity is destroyed.
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)

        studentViewModel.getStudent(GlobalClass(this)!!.userId)
            .observe(this, object : Observer<StudentEntity?> {
                override fun onChanged(studentEntity: StudentEntity?) {
                    if (studentEntity != null) {
                        className = studentEntity.class_name
                    }
                }
            })

        val ab = supportActionBar
        ab?.setHomeButtonEnabled(true)
        ab?.setDisplayHomeAsUpEnabled(true)
        ab?.setTitle("Payment Details")


        orderStatusRequest = OrderStatusRequest()
        mainIntent = intent

        profileStudent = GlobalClass(this)!!.studentId
        // subscriptionType is read on both paths because setEvent needs it whether or not the
        // server is called.
        if (mainIntent != null) {
            statusType = mainIntent!!.getStringExtra("userAction")
            subscriptionType = mainIntent!!.getStringExtra("SUBSCRIPTION_TYPE")
            if (statusType.equals("NA", ignoreCase = true)) {
                status = mainIntent!!.getStringExtra("transStatus")
                amounts = mainIntent!!.getStringExtra("amount")
                trackingId = mainIntent!!.getStringExtra("tracking_id")
                bankRefNo = mainIntent!!.getStringExtra("bank_ref_no")
                couponCode = mainIntent!!.getStringExtra("COUPON")
                html = mainIntent!!.getStringExtra("HTML")
                orderId = mainIntent!!.getStringExtra("order_id")
                originalAmount = mainIntent!!.getStringExtra("ORIGIONAL_AMOUNT")
                subscriptionType = mainIntent!!.getStringExtra("SUBSCRIPTION_TYPE")
                // The !! makes onCreate throw if the launcher omits SUBJECT_NAME or SUBJECT_ID on
                // the "NA" path.
                subjectNameList = mainIntent!!.getStringArrayListExtra("SUBJECT_NAME")!!
                subjectIdList = mainIntent!!.getIntegerArrayListExtra("SUBJECT_ID")!!

                val studentId = GlobalClass(this)!!.userId
                orderStatusRequest!!.htmlString = html

                orderStatusRequest!!.trackingId = trackingId
                orderStatusRequest!!.referenceNo = bankRefNo
                orderStatusRequest!!.couponCode = couponCode

                orderStatusRequest!!.userId = studentId
                orderStatusRequest!!.status = status
                // A null string stays null here, but a non-numeric string throws
                // NumberFormatException out of onCreate.
                orderStatusRequest!!.amount = amounts?.toDouble()
                orderStatusRequest!!.original_amount = originalAmount?.toDouble()
                orderStatusRequest!!.subscription_type = subscriptionType


                // If order_id is missing, no request is sent and statusPaymentTemp stays "", so
                // both navigation buttons lead to StudentHomeActivity.
                if (orderStatusRequest != null && orderId != null) {
                    sendPaymentStatus(orderId!!, orderStatusRequest!!)
                }
            } else {

                // Without the server call, the screen shows only the failed panel with the order
                // id taken straight from the intent.
                orderId = mainIntent!!.getStringExtra("order_id")

                val failed: LinearLayout? = findViewById(R.id.ll_transaction_failed)
                failed?.visibility = View.VISIBLE

                val orderIdFailed: TextView? = findViewById(R.id.tv_order_id_failed)
                orderIdFailed?.text = "Order Id : $orderId"
                // "403" makes both the Go Back button and the toolbar home button send the user to
                // SubscribeNowActivity.
                statusPaymentTemp = "403"

                val msgInfo ="Your subscription (#" + orderId + ") for $className has been failed."
                mNotificationManager?.showDetailsNotificationWithAllCitiesAction(msgInfo)

            }
        }


        val btnGoBack : Button = findViewById(R.id.btn_goBack)

        // Only "403" leads back to SubscribeNowActivity here; "", "200" and "500" go home. The
        // toolbar home button also treats "500" as a failure.
        btnGoBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {


                if (statusPaymentTemp.equals("403", ignoreCase = true)) {
                    val subcribeNowIntent = Intent(this@StudentPaymentStatus, SubscribeNowActivity::class.java)
                    startActivity(subcribeNowIntent)
                } else {
                    val studentHomeIntent = Intent(this@StudentPaymentStatus, StudentHomeActivity::class.java)
                    startActivity(studentHomeIntent)
                }
                finish()
            }
        })

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // finish() follows both branches, so this screen is removed from the back stack
                // once the user navigates away.
                if (statusPaymentTemp.equals("403", ignoreCase = true) ||
                    statusPaymentTemp.equals("500", ignoreCase = true)
                ) {
                    startActivity(Intent(this, SubscribeNowActivity::class.java))
                } else {
                    startActivity(Intent(this, StudentHomeActivity::class.java))
                }
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Builds a new OkHttp client and Retrofit instance on every call, with ten-minute connect and
     * read timeouts. It logs full bodies only when the app is built debuggable.
     */
    private fun sendPaymentStatus(orderId: String, orderStatusRequest: OrderStatusRequest) {
        val httpLoggingInterceptor = HttpLoggingInterceptor()
        httpLoggingInterceptor.level =
            if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) HttpLoggingInterceptor.Level.BODY
            else HttpLoggingInterceptor.Level.NONE
        val okClient = OkHttpClient.Builder()
        okClient.connectTimeout(10, TimeUnit.MINUTES)
        okClient.readTimeout(10, TimeUnit.MINUTES)
        okClient.addInterceptor(object : Interceptor {

            // Adds the app and OS headers to every request
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                // addHeader appends rather than replaces, so a request that already carries one of
                // these names sends both values.
                val request =
                    chain.request().newBuilder().addHeader("app_version", "1.0.16")
                        .addHeader("os_type", "android")
                        .addHeader("os_version", Build.VERSION.RELEASE).build()
                return chain.proceed(request)
            }
        })
        // Application interceptors run in the order added, so the logger sees the request after
        // the headers above are attached.
        okClient.addInterceptor(httpLoggingInterceptor)


        val retrofit: Retrofit = Retrofit.Builder()
            .client(okClient.build())
            .baseUrl(ServerSetting.url("https://school.example/api/v5/"))
            .addConverterFactory(GsonConverterFactory.create())
            .build()

        val api: Api = retrofit.create(Api::class.java)
        val orderStatus: Call<OrderStatusResponse> = api.sendOrderStatus(orderId, orderStatusRequest)
        // On Android, Retrofit delivers these callbacks on the main thread, which is why they
        // update views directly.
        orderStatus.enqueue(object : Callback<OrderStatusResponse> {

            override fun onResponse(call: Call<OrderStatusResponse?>, response: Response<OrderStatusResponse?>) {
                try {
                    // A missing body, for example an empty response, skips both branches and sets
                    // "500".
                    if (response.body() != null) {
                        if (response.isSuccessful) {
                            val statusResponse: OrderStatusResponse = response.body()!!
                            val contact: OrderStatusResult? = statusResponse.results
                            if (contact != null) {
                                val responseStatusTemp: String? = contact.status
                                if (responseStatusTemp != null) {

                                    val linearLayout: LinearLayout? =
                                        findViewById(R.id.ll_linear)
                                    linearLayout?.visibility = View.VISIBLE



                                    // "200" only marks that a result arrived. The checks after
                                    // this block still turn it into "403" unless responseStatus is
                                    // exactly "success".
                                    statusPaymentTemp = "200"
                                    responseStatus = responseStatusTemp
                                    val status: TextView? = findViewById(R.id.textView1)
                                    status?.setText(responseStatus)

                                    val billingName: TextView? =
                                        findViewById(R.id.student_name)
                                    billingName?.text = mainIntent?.getStringExtra("billing_name")

                                    val orderID: TextView? =
                                        findViewById(R.id.tv_order_id)
                                    orderID?.text = mainIntent?.getStringExtra("order_id")

                                    val billingEmail: TextView? =
                                        findViewById(R.id.student_email)
                                    billingEmail?.text = mainIntent?.getStringExtra("billing_email")

                                    mainIntent?.getStringExtra("bank_ref_no")

                                    val transStatusId: TextView? =
                                        findViewById(R.id.amount)
                                    transStatusId?.text = mainIntent?.getStringExtra("amount")

                                    val mobileNo: TextView? =
                                        findViewById(R.id.student_mobile)
                                    mobileNo?.text = mainIntent?.getStringExtra("billing_tel")
                                }
                            }
                        } else {
                            val statusResponse: OrderStatusResponse = response.body()!!
                            val contact: OrderStatusResult? = statusResponse.results
                            if (contact != null) {
                                val responseStatusTemp: String? = contact.status
                                if (responseStatusTemp != null) {
                                    responseStatus = responseStatusTemp

                                    // Setting "403" here forces the first branch of the check
                                    // after this block, whatever text the server sent.
                                    statusPaymentTemp = "403"
                                    val status: TextView? = findViewById(R.id.textView1)
                                    status?.setText(responseStatus)

                                    val billingName: TextView? =
                                        findViewById(R.id.student_name)
                                    billingName?.text = mainIntent?.getStringExtra("billing_name")

                                    val orderID: TextView? =
                                        findViewById(R.id.tv_order_id)
                                    orderID?.text = mainIntent?.getStringExtra("order_id")

                                    val billingEmail: TextView? =
                                        findViewById(R.id.student_email)
                                    billingEmail?.text = mainIntent?.getStringExtra("billing_email")

                                    val transStatusId: TextView? =
                                        findViewById(R.id.amount)
                                    transStatusId?.text = mainIntent?.getStringExtra("amount")

                                    val mobileNo: TextView? =
                                        findViewById(R.id.student_mobile)
                                    mobileNo?.text = mainIntent?.getStringExtra("billing_tel")

                                    val linearLayout: LinearLayout? =
                                        findViewById(R.id.ll_linear)
                                    linearLayout?.visibility = View.VISIBLE

                                    val msgInfo = "Your subscription payment of amount ₹ ${mainIntent?.getStringExtra("amount")} has been failed."
                                    mNotificationManager?.showDetailsNotificationWithAllCitiesAction(msgInfo)

                                }
                            }
                        }
                    } else {
                        // A bodyless response leaves responseStatus unchanged, so with an empty
                        // status it reaches the final else below, which rewrites "500" to "403".
                        statusPaymentTemp = "500"
                    }
                    // Worked case: the server returns "Failure" with a capital F.
                    // statusPaymentTemp is "200" and the text matches neither "failure" nor
                    // "success", so the last else shows "Transaction Failed".
                    if (statusPaymentTemp == "403" ||
                        responseStatus == "failure"
                    ) {
                        statusPaymentTemp = "403"
                        val statusText: TextView? = findViewById(R.id.tv_transaction_status)
                        statusText?.setText("Transaction $responseStatus")
                        val linearLayout: ImageView? =
                            findViewById(R.id.iv_transaction_cancel)
                        linearLayout?.visibility = View.VISIBLE

                        val btnGoBack : Button? = findViewById(R.id.btn_goBack)
                        btnGoBack?.setText("TRY AGAIN")
                        // With no argument, setEvent records the default transaction status
                        // "Failure".
                        setEvent()
                    } else if (responseStatus == "success") {
                        val linearLayout: ImageView? =
                            findViewById(R.id.iv_transaction_success)
                        linearLayout?.visibility = View.VISIBLE

                        val statusText: TextView? = findViewById(R.id.tv_transaction_status)
                        statusText?.setText("Transaction $responseStatus")

                        val btnGoBack : Button? = findViewById(R.id.btn_goBack)
                        btnGoBack?.setText("START LEARNING")

                        // This is the only call that reports a successful transaction to
                        // analytics.
                        setEvent("Success")
                    } else {
                        statusPaymentTemp = "403"
                        val linearLayout: ImageView? =
                            findViewById(R.id.iv_transaction_cancel)
                        linearLayout?.visibility = View.VISIBLE
                        val statusText: TextView? = findViewById(R.id.tv_transaction_status)
                        statusText?.setText("Transaction Failed")
                        val btnGoBack : Button? = findViewById(R.id.btn_goBack)
                        btnGoBack?.setText("TRY AGAIN")

                        setEvent()
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }



            // Called when no HTTP response arrives, or when the body cannot be converted. An
            // UnknownHostException usually means the host name could not be resolved, which is why
            // it gets the connectivity message.
            override fun onFailure(call: Call<OrderStatusResponse?>, t: Throwable) {
                try {
                    // Set before the alert so that leaving after a network failure goes to
                    // SubscribeNowActivity.
                    statusPaymentTemp = "403"
                    if (t is UnknownHostException) {
                        showAlert("Please check your Internet Connection!")
                    } else {
                        showAlert("Unable to get the payment status. Please try again!")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The dialog ignores taps outside it and closes only through OK.
     */
    fun showAlert(message: String?) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Alert")
        builder.setMessage(message)
        builder.setPositiveButton("OK") { dialog, which -> dialog.dismiss() }
        val alert = builder.create()
        alert.setCanceledOnTouchOutside(false)
        alert.show()
        // The positive button exists only after show() has created the dialog, so its colour is
        // set afterwards.
        val btn = alert.getButton(AlertDialog.BUTTON_POSITIVE)
        btn.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
    }

    override fun onBackPressed() {
        // super.onBackPressed() finishes this activity first. SubscribeNowActivity is then opened
        // whatever the payment result was.
        super.onBackPressed()
        val subcribeNowIntent = Intent(this, SubscribeNowActivity::class.java)
        startActivity(subcribeNowIntent)
        finish()
    }


    /**
     * Builds the analytics map from the stored extras and sends it only if
     * BaseActivity.getInstance() returns an instance. Example: couponCode null gives discount "No"
     * and discount_coupon "NA"; an empty coupon gives "No" and "".
     */
    private fun setEvent(transactionStatus: String = "Failure") {
        val params = HashMap<String, Any>()
        val subArray = JSONArray()
        val subIds = JSONArray()

        for(subject in subjectNameList){
            subArray.put(subject)
        }
        for(id in subjectIdList){
            subIds.put(id)
        }

        // The subject names and ids go out as JSON array text, such as ["Maths"] and [3], not as
        // native lists.
        params["subjects"] = subArray.toString()
        params["subject_id"] = subIds.toString()
        params["discount"] = if (couponCode.isNullOrEmpty()) "No" else "Yes"
        params["discount_coupon"] = couponCode ?: "NA"
        params["total_amount"] = originalAmount.toString().toDouble()
        params["net_amount"] =  amounts.toString().toDouble()
        // Only the exact value "full" maps to "Full Access"; null or any other value reports
        // "Subject Wise Plan".
        params["subscription_type"] = if(subscriptionType == "full") "Full Access" else "Subject Wise Plan"
        params["stream"] = globalClass.streamName.toString()
        params["transaction_status"] = transactionStatus

        BaseActivity.getInstance()?.pushEvent("payment_status", params)
    }

    /**
     * These values outlive any single instance. The failure path sets orderId and subscriptionType
     * but not originalAmount, so an earlier payment's total can still be here.
     */
    companion object {
        var originalAmount: String? = null //Used For total amount
        var orderId: String? = null
        var subscriptionType: String? = null
    }

}
