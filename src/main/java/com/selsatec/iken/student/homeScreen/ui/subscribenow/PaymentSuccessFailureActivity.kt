/*
 * Shows the result of a payment and reports it as an analytics event. onCreate copies the billing,
 * amount, coupon, plan and subject extras of the launching Intent into fields and views. It then
 * picks the success or failure layout by whether transStatus equals "Success" and calls setEvent,
 * so the fields must be filled before that call. setEvent turns them into a map pushed as
 * "payment_status" through BaseActivity.instance. The button goes home on success, or back to
 * SubscribeNowActivity otherwise, and closes this screen.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.student.homeScreen.StudentHomeActivity

import org.json.JSONArray

class PaymentSuccessFailureActivity : AppCompatActivity() {

    /**
     * Created in onCreate; setEvent reads streamName from it.
     */
    var globalClass: GlobalClass? = null

    var statusType: String? = null
    private var mainIntent: Intent? = null

    var transStatus: String? = null
    private var subjectNameList: ArrayList<String> = ArrayList()
    private var subjectIdList: ArrayList<Int> = ArrayList()
    var couponCode : String? = null
    var subscriptionType : String? = null
    private var amounts : String? = null
    var originalAmount : String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_success_failure)
        globalClass = GlobalClass(this)
        val actionBar = supportActionBar
        actionBar?.setHomeButtonEnabled(true)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.title = "Payment Details"
        mainIntent = intent

        if (mainIntent != null){
            statusType = mainIntent!!.getStringExtra("userAction")
            transStatus = mainIntent!!.getStringExtra("transStatus")
            findViewById<TextView>(R.id.student_name)?.text = mainIntent!!.getStringExtra("billing_name")
            findViewById<TextView>(R.id.tv_order_id)?.text = mainIntent!!.getStringExtra("order_id")
            findViewById<TextView>(R.id.student_email)?.text = mainIntent!!.getStringExtra("billing_email")
            findViewById<TextView>(R.id.amount)?.text = mainIntent!!.getStringExtra("amount")
            amounts = mainIntent!!.getStringExtra("amount")
            findViewById<TextView>(R.id.student_mobile)?.text = mainIntent!!.getStringExtra("billing_tel")
            couponCode = mainIntent!!.getStringExtra("COUPON")
            subscriptionType = mainIntent!!.getStringExtra("SUBSCRIPTION_TYPE")
            originalAmount = mainIntent!!.getStringExtra("ORIGIONAL_AMOUNT")
            // Casting to a non-null ArrayList throws if the extra is absent, so SUBJECT_NAME and
            // SUBJECT_ID must always be sent.
            subjectNameList = mainIntent!!.getStringArrayListExtra("SUBJECT_NAME") as ArrayList<String>
            subjectIdList = mainIntent!!.getIntegerArrayListExtra("SUBJECT_ID") as ArrayList<Int>
            findViewById<TextView>(R.id.textView1)?.text = transStatus
            // Any value other than "full", null included, shows "Subject Wise Plan".
            findViewById<TextView>(R.id.subscription_type).text = if (subscriptionType == "full") "Full Access" else "Subject Wise Plan"

        }
        findViewById<LinearLayout>(R.id.ll_linear).visibility = View.VISIBLE
        // The comparison is exact and case-sensitive, so null or "success" take the failure
        // branch.
        if(transStatus == "Success"){
            findViewById<ImageView>(R.id.iv_transaction_success)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_transaction_status)?.text = "Transaction Success"
            findViewById<Button>(R.id.btn_goBack)?.text = "START LEARNING"
            setEvent("Success")
        } else{
            findViewById<ImageView>(R.id.iv_transaction_cancel)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_transaction_status)?.text = "Transaction Failed"
            findViewById<Button>(R.id.btn_goBack)?.text = "TRY AGAIN"
            // Uses the default argument, so the event reports "Failure".
            setEvent()

        }
        findViewById<Button>(R.id.btn_goBack).setOnClickListener {
            if (transStatus != "Success") {
                val intent = Intent(this, SubscribeNowActivity::class.java)
                startActivity(intent)
            } else {
                startActivity(Intent(this, StudentHomeActivity::class.java))
            }
            // Finishing keeps this screen out of the back stack behind the next one.
            finish()
        }
    }

    private fun setEvent(transactionStatus : String? = "Failure"){
        val map : HashMap<String,Any?> = HashMap<String,Any?>()
        val subjectNameArray = JSONArray()
        val subjectIdArray = JSONArray()
        val finalCoupon = couponCode
        // Subject names and ids end up as JSON text, e.g. names [Maths] and ids [3] give
        // "[\"Maths\"]" and "[3]".
        for (sub in subjectNameList) {
                val subjectName = sub
                subjectNameArray.put(subjectName)
        }
        for (sub in subjectIdList) {
                val subId = sub
                subjectIdArray.put(subId)
        }

        map["subjects"] = subjectNameArray.toString()
        map["subject_id"] = subjectIdArray.toString()
        // "Yes" only for a non-null, non-empty coupon; an empty coupon gives "No" but still stores
        // "" as discount_coupon, not "NA".
        map["discount"] = if(!(finalCoupon != null && finalCoupon.isNotEmpty())) "No" else "Yes"
        map["discount_coupon"] = finalCoupon ?: "NA"
        map["total_amount"] = originalAmount.toString().toDouble()
        map["net_amount"] = amounts.toString().toDouble()
        map["subscription_type"] = if (subscriptionType == "full") "Full Access" else "Subject Wise Plan"
        // If the safe call yields null, toString() stores the text "null".
        map["stream"] = globalClass?.streamName.toString()
        map["transaction_status"] = transactionStatus

        // The event is silently not sent when BaseActivity.instance is null.
        BaseActivity.instance?.pushEvent("payment_status", map)
    }

}
