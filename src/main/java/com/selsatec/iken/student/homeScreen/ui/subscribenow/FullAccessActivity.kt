/*
 * Shows the full plan on top of PlanPaymentActivity's layout, listing the second plan's items and
 * setting that plan's total as the amount. Every listed item counts as selected. So the subject
 * ids and names sent with a coupon check, an order or the result screen are those of all items.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter.FullAccessAdapter
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.Item

/**
 * The full-access plan: every subject of the class for the plan's total.
 */
class FullAccessActivity : PlanPaymentActivity() {

    private var items: ArrayList<Item> = ArrayList()

    override val subscriptionType = "full"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instanse = this
        // Takes the plan at index 1 of the list passed in. Without one the list is empty and the
        // amount is 0, and PlanPaymentActivity starts no payment for an amount of 0.
        val plan = subscriptionArrayList.getOrNull(1)
        items = ArrayList(plan?.items ?: emptyList())
        findViewById<RecyclerView>(R.id.rvSubjects).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSubjects).adapter = FullAccessAdapter(this, items)
        setAmount(plan?.total ?: 0)
    }

    override fun selectedSubjectIds() = ArrayList(items.map { it.uniqueIdentifier })

    override fun selectedSubjectNames() = ArrayList(items.mapNotNull { it.label })

    override fun onDestroy() {
        if (instanse === this) instanse = null
        super.onDestroy()
    }

    companion object {
        /** The open plan screen, which the payment screens close when the payment is done. */
        var instanse: FullAccessActivity? = null
    }
}
