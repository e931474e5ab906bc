/*
 * Builds the subject-wise plan screen from the first plan's items, ticking those whose unique
 * identifier is in the comma-separated "accessId" extra. The adapter reports the sum of the ticked
 * costs to setAmount. The two overrides hand the adapter's picked ids and names to
 * PlanPaymentActivity. The companion holds the live screen until it is destroyed.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter.SubjectWisePlanAdapter
import com.selsatec.iken.student.homeScreen.ui.subscribenow.model.Item

/**
 * The subject-wise plan: the student picks subjects (those already open, in "accessId", start
 * ticked) and pays for the picked ones.
 */
class SubjectWisePlanActivity : PlanPaymentActivity() {

    private lateinit var adapter: SubjectWisePlanAdapter

    override val subscriptionType = "subject"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instanse = this
        // Example: "3, x,7" gives [3, 7], since entries that are not integers are dropped; a
        // missing extra gives an empty list, so nothing starts ticked.
        val accessIds = intent.getStringExtra("accessId")?.split(",")?.mapNotNull { it.trim().toIntOrNull() } ?: emptyList()
        // The list is new, but the Item objects are shared, so ticking them below also changes the
        // objects held in subscriptionArrayList.
        val items: ArrayList<Item> = ArrayList(subscriptionArrayList.getOrNull(0)?.items ?: emptyList())
        items.forEach { if (accessIds.contains(it.uniqueIdentifier)) it.isChecked = true }
        adapter = SubjectWisePlanAdapter(this, items, object : SubjectWisePlanAdapter.TotalSelectedAmount {
            override fun onClick(totalSelectedAmount: Int) {
                setAmount(totalSelectedAmount)
            }
        })
        findViewById<RecyclerView>(R.id.rvSubjects).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvSubjects).adapter = adapter
        setAmount(0)
    }

    override fun selectedSubjectIds() = adapter.getSelectedIDsArray()

    override fun selectedSubjectNames() = adapter.getSelectedSubjectNameArray()

    override fun onDestroy() {
        // Cleared only while it still points here, so an older screen being destroyed does not
        // drop a newer one set in its onCreate.
        if (instanse === this) instanse = null
        super.onDestroy()
    }

    companion object {
        /** The open plan screen, which the payment screens close when the payment is done. */
        var instanse: SubjectWisePlanActivity? = null
    }
}
