/*
 * Base for the plan screens. It reads the plans and coupons from the Intent, loads the student
 * record, and wires the coupon field and the three pay buttons. A subclass supplies
 * subscriptionType and the selected subject ids and names, and calls setAmount after
 * super.onCreate; until then payAmount is 0 and no payment starts. originalAmount, payAmount,
 * discount and couponCode are shared state: setAmount resets them, a coupon check overwrites them,
 * and each payment path reads them to build its order and the result screen's extras. Each order
 * call shows the progress bar and hides it once its last step answers.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.ccavenue.StudentPaymentStatus
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.shopse.ShopSeActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter.CouponAdapter
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponValidateParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponValidateResponseModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.CouponsResults
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.OrderIdGetModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.PaymentDataParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.Result
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SubscriptionPayParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.SuccessResponse
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.TransactionParam
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.TransactionsResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * What the two plan screens share: the coupon list and its check, the amount to pay, and the
 * start of a payment: EMI (order, gateway transaction, then the gateway's page in ShopSeActivity),
 * Razorpay (order, Razorpay's checkout, then PaymentSuccessFailureActivity) or CCAvenue (order,
 * then its return screen StudentPaymentStatus, which asks the server for the order's status).
 */
abstract class PlanPaymentActivity : BaseActivity(), PaymentResultWithDataListener {

    /**
     * Filled from the Intent's parcelable extras; a missing extra gives an empty list rather than
     * null.
     */
    protected var subscriptionArrayList: ArrayList<Result> = ArrayList()
    protected var couponsArrayList: ArrayList<CouponsResults> = ArrayList()
    /**
     * Loaded from the local database through LiveData and null until the first delivery; order
     * calls made before then send an empty email and mobile number.
     */
    private var student: StudentEntity? = null

    /** The plan's price before a coupon, and what is left to pay after it. */
    protected var originalAmount = 0
    private var payAmount = 0
    /**
     * The discount the server granted for couponCode, sent with each order as a string.
     */
    private var discount = 0
    /**
     * Empty when no coupon is applied; only a code the server accepted is kept.
     */
    private var couponCode = ""
    /**
     * Set from the order reply in the Razorpay path and read by Razorpay's result callbacks; it
     * stays 0 until an order exists.
     */
    private var razorPayOrderId = 0

    /**
     * The plan type sent with coupon checks, orders and the result screen's extras.
     */
    abstract val subscriptionType: String
    /**
     * Subject ids sent with the coupon check, the school-server order and the result screen.
     */
    abstract fun selectedSubjectIds(): ArrayList<Int>
    abstract fun selectedSubjectNames(): ArrayList<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set here, so a subclass can look up views only after super.onCreate.
        setContentView(R.layout.activity_plan_payment)
        subscriptionArrayList = intent.getParcelableArrayListExtra("subscriptionArrayList") ?: ArrayList()
        couponsArrayList = intent.getParcelableArrayListExtra("couponsArrayList") ?: ArrayList()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }

        // The observer keeps student current for as long as this screen lives.
        ViewModelProvider(this).get(StudentViewModel::class.java).getStudent(GlobalClass(this).userId)
            .observe(this, Observer<StudentEntity> { student = it })

        val couponAdapter = CouponAdapter()
        findViewById<RecyclerView>(R.id.rvCoupons).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvCoupons).adapter = couponAdapter
        couponAdapter.addData(couponsArrayList)
        // Tapping a listed coupon copies its code into the field and checks it at once.
        couponAdapter.couponApply = {
            findViewById<EditText>(R.id.etCoupon).setText(it.code)
            validateCoupon(it.code)
        }
        findViewById<Button>(R.id.btnCheckCoupon).setOnClickListener {
            // The typed code is trimmed, and validateCoupon ignores an empty one.
            validateCoupon(findViewById<EditText>(R.id.etCoupon).text.toString().trim())
        }
        findViewById<Button>(R.id.btnPay).setOnClickListener { startPayment() }
        findViewById<Button>(R.id.btnPayRazorpay).setOnClickListener { startRazorPayPayment() }
        findViewById<Button>(R.id.btnPayCcavenue).setOnClickListener { startCcavenuePayment() }
    }

    /** A new plan total drops the coupon checked for the old one. */
    protected fun setAmount(amount: Int) {
        originalAmount = amount
        // payAmount starts equal to the total, so without a coupon the full plan price is paid.
        payAmount = amount
        discount = 0
        couponCode = ""
        findViewById<TextView>(R.id.tvCouponStatus).text = ""
        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.total_amount, payAmount)
    }

    private fun validateCoupon(code: String) {
        if (code.isEmpty()) return
        val global = GlobalClass(this)
        val progress = findViewById<ProgressBar>(R.id.progressBarPlan)
        progress.visibility = View.VISIBLE
        // The check always uses originalAmount, not payAmount, so a second coupon replaces the
        // first instead of stacking on it.
        val param = CouponValidateParam(code, global.userId, subscriptionType, selectedSubjectIds(), originalAmount.toDouble(), global.studentId)
        ApiUtils.getAPIService(global.baseUrl).validateCouponCheck("Bearer ${global.accessToken}", "application/json", param)
            .enqueue(object : Callback<CouponValidateResponseModel> {
                override fun onResponse(call: Call<CouponValidateResponseModel>, response: Response<CouponValidateResponseModel>) {
                    // Hidden first on every answer, whatever its outcome.
                    progress.visibility = View.GONE
                    val data = response.body()?.data
                    // The server computes both the discount and the amount left to pay, and they
                    // are taken as sent.
                    if (response.isSuccessful && data != null) {
                        couponCode = code
                        discount = data.discount
                        payAmount = data.amount
                        findViewById<TextView>(R.id.tvCouponStatus).text = data.description
                        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.total_amount, payAmount)
                    } else {
                        couponCode = ""
                        discount = 0
                        payAmount = originalAmount
                        findViewById<TextView>(R.id.tvTotal).text = getString(R.string.total_amount, payAmount)
                        // The error body is parsed as FailResponse for its message; with no error
                        // body the status text is left blank.
                        val fail = response.errorBody()?.string()?.let { Gson().fromJson(it, FailResponse::class.java) }
                        findViewById<TextView>(R.id.tvCouponStatus).text = fail?.message
                    }
                }

                override fun onFailure(call: Call<CouponValidateResponseModel>, t: Throwable) {
                    progress.visibility = View.GONE
                    // A network failure leaves the earlier coupon state unchanged.
                    makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
                }
            })
    }

    /** Asks the server for an order, then the gateway for its transaction page, and opens it. */
    private fun startPayment() {
        // Returns early when payAmount is 0 or less, for example when no total has been set.
        val progress = startingPayment() ?: return
        val global = GlobalClass(this)
        // Here the amount and discount go as strings, while the Razorpay order takes payAmount as
        // an Int.
        ApiUtils.getAPIService(global.baseUrl).getOrderId(
            "Bearer ${global.accessToken}", "application/json", payAmount.toString(),
            student?.email ?: "", student?.mobile_no ?: "", couponCode, discount.toString(), subscriptionType
        ).enqueue(object : Callback<OrderIdGetModel> {
            override fun onResponse(call: Call<OrderIdGetModel>, response: Response<OrderIdGetModel>) {
                val order = response.body()?.data
                // On refusal the progress is hidden here; on success it stays visible until
                // createTransaction answers.
                if (!response.isSuccessful || order == null) {
                    progress.visibility = View.GONE
                    showRefusal(response)
                    return
                }
                // productName joins the selected subject names with ", ", for example "Maths,
                // Physics".
                val param = TransactionParam(
                    orderId = order.orderId, amount = order.amount,
                    productName = selectedSubjectNames().joinToString(", "),
                    firstName = student?.first_name, lastName = student?.last_name,
                    mobile = student?.mobile_no, email = student?.email,
                    returnUrl = Constants.SHOP_SE_RETURN_URL
                )
                createTransaction(param)
            }

            override fun onFailure(call: Call<OrderIdGetModel>, t: Throwable) {
                progress.visibility = View.GONE
                makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
            }
        })
    }

    private fun createTransaction(param: TransactionParam) {
        val progress = findViewById<ProgressBar>(R.id.progressBarPlan)
        // This call goes to the gateway's own base URL rather than the app's server, and it
        // carries no bearer token.
        ApiUtils.getAPIService(Constants.SHOP_SE_BASE_URL + "/").createTransaction(param = param)
            .enqueue(object : Callback<TransactionsResponse> {
                override fun onResponse(call: Call<TransactionsResponse>, response: Response<TransactionsResponse>) {
                    progress.visibility = View.GONE
                    val redirectUrl = response.body()?.paymentRedirectUrl
                    if (response.isSuccessful && redirectUrl != null) {
                        // ShopSeActivity receives the transaction details and the redirect URL it
                        // is to open.
                        startActivity(
                            Intent(this@PlanPaymentActivity, ShopSeActivity::class.java)
                                .putExtra("dataItem", param)
                                .putExtra("redirectUrl", redirectUrl)
                        )
                    } else {
                        // A refusal shows the HTTP status code and message.
                        makeException(response.code(), response.message(), findViewById(R.id.mainView))
                    }
                }

                override fun onFailure(call: Call<TransactionsResponse>, t: Throwable) {
                    progress.visibility = View.GONE
                    makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
                }
            })
    }

    /** Asks the server for a Razorpay order, then opens Razorpay's checkout on it. */
    private fun startRazorPayPayment() {
        val progress = startingPayment() ?: return
        val global = GlobalClass(this)
        ApiUtils.getAPIService(global.baseUrl).getRazorPayOrderId(
            "Bearer ${global.accessToken}", "application/json", payAmount,
            student?.email ?: "", student?.mobile_no ?: "", couponCode, discount.toString(), subscriptionType
        ).enqueue(orderCallback(progress, { it.data }) { order ->
            razorPayOrderId = order.orderId
            // The order id is saved before checkout opens, because Razorpay's success and error
            // callbacks arrive on this activity and read it.
            val prefill = JSONObject().put("email", student?.email).put("contact", student?.mobile_no)
            // Razorpay expects the amount in the currency's smallest unit, hence payAmount × 100:
            // a payAmount of 499 is sent as 49900.
            Checkout().open(this, JSONObject().put("order_id", order.rzrOrderId)
                .put("amount", payAmount * 100).put("currency", "INR").put("prefill", prefill))
        })
    }

    /** Razorpay's checkout took the payment: the server checks it, and the result screen shows its answer. */
    override fun onPaymentSuccess(razorpayPaymentId: String?, paymentData: PaymentData?) {
        // The server checks the payment from Razorpay's payment id, order id and signature, sent
        // with the app's own order id.
        val global = GlobalClass(this)
        val param = PaymentDataParam().apply {
            razorpay_payment_id = razorpayPaymentId ?: ""
            razorpay_order_id = paymentData?.orderId ?: ""
            razorpay_signature = paymentData?.signature ?: ""
            order_id = razorPayOrderId.toString()
        }
        ApiUtils.getAPIService(global.baseUrl).razorPaySuccess("Bearer ${global.accessToken}", "application/json", razorPayOrderId, param)
            .enqueue(object : Callback<SuccessResponse> {
                override fun onResponse(call: Call<SuccessResponse>, response: Response<SuccessResponse>) {
                    // The result screen opens whatever the server answers; transStatus is
                    // "Success" only for a 2xx reply.
                    startActivity(paymentResult(PaymentSuccessFailureActivity::class.java, razorPayOrderId.toString())
                        .putExtra("transStatus", if (response.isSuccessful) "Success" else "Failure"))
                }

                // If the server cannot be reached, no result screen opens.
                override fun onFailure(call: Call<SuccessResponse>, t: Throwable) {
                    makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
                }
            })
    }

    override fun onPaymentError(code: Int, response: String?, paymentData: PaymentData?) {
        // Every checkout error opens the result screen with transStatus "Failure".
        startActivity(paymentResult(PaymentSuccessFailureActivity::class.java, razorPayOrderId.toString()).putExtra("transStatus", "Failure"))
    }

    /** Asks the school server for an order, then opens CCAvenue's return screen on it. */
    private fun startCcavenuePayment() {
        val progress = startingPayment() ?: return
        val global = GlobalClass(this)
        // This path sends both the full and the discounted amount with the subject ids and type,
        // but no coupon code.
        val param = SubscriptionPayParam(originalAmount.toDouble(), payAmount.toDouble(), selectedSubjectIds(), subscriptionType)
        // The order is made on schoolUrl rather than baseUrl, with the user id in the call;
        // StudentPaymentStatus then gets the result extras plus userAction "NA".
        ApiUtils.getAPIService(global.schoolUrl).paySubscriptions("Bearer ${global.accessToken}", "application/json", global.userId, param)
            .enqueue(orderCallback(progress, { it.data }) { order ->
                startActivity(paymentResult(StudentPaymentStatus::class.java, order.orderId).putExtra("userAction", "NA"))
            })
    }

    /** Shows the progress as a payment starts; none starts without an amount to pay. */
    private fun startingPayment(): ProgressBar? =
        if (payAmount <= 0) null else findViewById<ProgressBar>(R.id.progressBarPlan).apply { visibility = View.VISIBLE }

    /** The server's refusal: its message, or the HTTP status. */
    private fun showRefusal(response: Response<*>) {
        val fail = response.errorBody()?.string()?.let { Gson().fromJson(it, FailResponse::class.java) }
        // The code falls back to the HTTP status when the error body has none or is absent.
        makeException(fail?.code ?: response.code(), fail?.message, findViewById(R.id.mainView))
    }

    /** Answers an order call: hides the progress, then goes on with the order, or shows why there is none. */
    private fun <T, D> orderCallback(progress: ProgressBar, order: (T) -> D?, then: (D) -> Unit): Callback<T> = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            progress.visibility = View.GONE
            // A null body or null data counts as a refusal, just as a non-2xx status does, and
            // then is called only when neither happens.
            val data = response.body()?.let(order)
            if (!response.isSuccessful || data == null) showRefusal(response) else then(data)
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            progress.visibility = View.GONE
            makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.mainView))
        }
    }

    /** The result screen of a gateway's payment, with the order, the payer and the plan. */
    private fun paymentResult(screen: Class<*>, orderId: String) = Intent(this, screen)
        .putExtra("order_id", orderId)
        .putExtra("billing_name", listOfNotNull(student?.first_name, student?.last_name).joinToString(" "))
        .putExtra("billing_email", student?.email)
        .putExtra("billing_tel", student?.mobile_no)
        .putExtra("amount", payAmount.toString())
        .putExtra("ORIGIONAL_AMOUNT", originalAmount.toString())
        .putExtra("COUPON", couponCode)
        .putExtra("SUBSCRIPTION_TYPE", subscriptionType)
        .putStringArrayListExtra("SUBJECT_NAME", selectedSubjectNames())
        .putIntegerArrayListExtra("SUBJECT_ID", selectedSubjectIds())
}
