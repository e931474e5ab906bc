/*
 * Shows scheduled live classes in a vertical list and logs analytics events for them. populateUI
 * logs a screen event, sets the empty-state image and text, and attaches a ScheduledAdapter to the
 * list. setData then hands the adapter its rows. When the adapter reports a notify tap, setEvent
 * sends a live_class_notify event with the subject, start time and duration, and a toast shows the
 * subject name.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses.fragmnets

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.student.homeScreen.ui.liveclasses.adapter.ScheduledAdapter
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClasse
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.Scheduled
import kotlinx.android.synthetic.main.fragment_scheduled.*

class ScheduledFragment : BaseFragment() {
    // This is assigned only in populateUI, so setData must run after it or reading this lateinit
    // property throws.
    lateinit var scheduledAdapter: ScheduledAdapter

    override fun getContentLayoutResId(): Int {
        return R.layout.fragment_scheduled
    }

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {

        BaseActivity.instance?.pushEvent("Live-Scheduled")
        setEmptyViewImageText(
                R.drawable.ic_empty_live_classes,
                mBaseContext.getString(R.string.no_class)
        )
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerViewSchedule.layoutManager = linearLayoutManager
        scheduledAdapter = ScheduledAdapter(requireActivity())
        recyclerViewSchedule.adapter = scheduledAdapter
        // Null items from the adapter are skipped; only non-null classes are logged and toasted.
        scheduledAdapter.onNotifyClick = {
            it?.let {
                setEvent(it)
                Toast.makeText(activity, "${it.subjectName}", Toast.LENGTH_SHORT).show()
            }
        }


    }

    fun setData(scheduled: List<Scheduled>) {

        scheduledAdapter.addData(scheduled as ArrayList<Scheduled>)
    }

    private fun setEvent(item: LiveClasse) {
        val properties = HashMap<String, Any>()
        properties["subject"] = item.subjectName
        properties["schedule_time"] = item.startsAt
        properties["class_duration"] = item.duration
        properties["source"] = Constants.source
        BaseActivity.instance?.pushEvent("live_class_notify", properties)
    }

    var onNotifyClick: ((LiveClasse?) -> Unit)? = null

}
