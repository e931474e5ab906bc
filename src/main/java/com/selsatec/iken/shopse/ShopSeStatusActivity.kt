/*
 * Shows the outcome of a payment from the TransactionParam passed as "dataItem": an icon and
 * button label chosen by isSuccess, plus a list of labelled fields rendered by StatusAdapter. Both
 * the toolbar arrow and the finish button close this screen together with the ShopSeActivity
 * instance, so the user lands on whatever lies beneath the payment flow.
 */
package com.selsatec.iken.shopse

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.shopse.model.NameValueModel
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.TransactionParam

import java.util.ArrayList

class ShopSeStatusActivity: BaseActivity() {

    private var param: TransactionParam? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shopse_status)

        // Also finishing ShopSeActivity keeps Back from returning to the payment WebView.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            ShopSeActivity.instanse?.finish()
            finish()
        }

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

        // Without the extra, param is null: the screen shows an empty list and the finish button
        // gets no listener.
        param = intent.getSerializableExtra("dataItem") as TransactionParam?
        findViewById<RecyclerView>(R.id.rvInfo).layoutManager = LinearLayoutManager(this)

        param?.let { item ->
            findViewById<ImageView>(R.id.ivStatus).setImageResource(if (item.isSuccess) R.drawable.ic_insurance else R.drawable.cancel)
            // Both labels lead to the same close action below; the text is hardcoded rather than
            // taken from resources.
            findViewById<AppCompatButton>(R.id.btnFinish).text = if(item.isSuccess) "Start Learning" else "Try Again"

            // Rows appear in the order they are added here, so subject comes last and is the row
            // whose divider the adapter hides.
            val name = ArrayList<NameValueModel>()
            name.add(NameValueModel(getString(R.string.status),item.message))
            name.add(NameValueModel(getString(R.string.order_id),item.orderIdResponse))
            name.add(NameValueModel(getString(R.string.amount),item.amount.toString()))
            // The name is firstName, a single space, then lastName.
            name.add(NameValueModel(getString(R.string.name_normal),item.firstName.plus(" "+item.lastName)))
            name.add(NameValueModel(getString(R.string.mobile_number),item.mobile.toString()))
            name.add(NameValueModel(getString(R.string.email),item.email.toString()))
            name.add(NameValueModel(getString(R.string.subject),item.productName.toString()))

            findViewById<RecyclerView>(R.id.rvInfo).adapter = StatusAdapter(name)

            findViewById<AppCompatButton>(R.id.btnFinish).setOnClickListener {
                ShopSeActivity.instanse?.finish()
                finish()
            }
        }
    }
}
