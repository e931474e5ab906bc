/*
 * Fragment version of the subject search screen, shown inside the home navigation graph.
 * populateUI logs a "Search" event, hides the home activity's bottom navigation, builds the
 * subject grid and the recently searched row, and then starts observing the student's subjects. A
 * subject tap goes from the adapter callback through onSubjectClick. That handler logs the
 * subject, pops this screen and opens the chapter destination. The back button and the search card
 * are handled only through the NavController.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.os.Bundle
import android.view.View
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.viewModel.LearnDataViewModel
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.home.adapter.RecentlySearchAdapter
import com.selsatec.iken.student.homeScreen.ui.home.adapter.SearchAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

class SearchFragment : BaseFragment() {

    private var onSubjectClick: ((SubjectListResult, View) -> Unit)? = null
    private lateinit var searchAdapter: SearchAdapter
    var globalClass: GlobalClass?= null
    private lateinit var mLearnDataViewModel: LearnDataViewModel

    override fun getContentLayoutResId(): Int {
       return R.layout.fragment_search
    }

    override fun populateUI(view: View, savedInstanceState: Bundle?) {
        // This runs each time the fragment builds its view, so returning to this screen logs the
        // event again.
        BaseActivity.getInstance()?.pushEvent("Search")
        // If the fragment has no context, this stays null, and the !! in getSubjects then throws.
        globalClass = context?.let { GlobalClass(it) }
        mLearnDataViewModel = ViewModelProvider(this).get(LearnDataViewModel::class.java)
        val layoutManager =  GridLayoutManager(context, 2,GridLayoutManager.VERTICAL, false)

        // The home activity's bottom navigation is hidden here, and nothing in this file shows it
        // again.
        StudentHomeActivity.navView.visibility = View.GONE

        requireView().findViewById<RecyclerView>(R.id.recyclerViewSubject).layoutManager = layoutManager
        searchAdapter = SearchAdapter(context)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewSubject)
        recyclerView.adapter = searchAdapter

        // The wrapper reads onSubjectClick at tap time, so the handler assigned further down is
        // the one that runs.
        searchAdapter.onSubjectClick = { subject, view ->
            onSubjectClick?.invoke(subject, view)
        }
        val  recentlySearch = requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentlySearch)
        recentlySearch.layoutManager = IkenLinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false, 2)
        val recentlySearchAdapter = RecentlySearchAdapter(context)
        val recyclerRecentlyView = requireView().findViewById<RecyclerView>(R.id.recyclerViewRecentlySearch)
        recyclerRecentlyView.adapter = recentlySearchAdapter

        // findNavController is called on the fragment's root view passed to populateUI, not on the
        // tapped itemView. popBackStack removes this search destination first, so the chapter
        // screen replaces it rather than stacking on top of it.
        onSubjectClick = { subject, itemView ->
            setEvent(subject.subject_name)
            view.findNavController().popBackStack()
            val args = bundleOf("subjectid" to subject.subject_id,"subjectName" to subject.subject_name,  "mindmapCount" to subject.mindmap_count,  "videoCount" to subject.video_count,  "pdfCount" to subject.pdf_count)
            view.findNavController().navigate(R.id.action_HomeFragment_to_ChapterFragmnet, args)
        }
        // This is called after searchAdapter exists, because observe may deliver cached data
        // immediately.
        getSubjects()

        requireView().findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
           it.findNavController().popBackStack()
        }

        // A tap on the search card opens the separate reference search destination.
        requireView().findViewById<CardView>(R.id.cardViewSearch).setOnClickListener {
            it.findNavController().navigate(R.id.action_toSearch_referenceSearch)
        }
    }

    private fun setEvent(subjectName:String){

        val param = HashMap<String, String>()
        param["subject"] = subjectName


        BaseActivity.getInstance()?.pushEvent("Search",param)
    }

    private fun getSubjects(){
        // Observing with viewLifecycleOwner drops the observer when the fragment's view is
        // destroyed, so results never reach a discarded adapter. Results that are null, or whose
        // data is null, are skipped. The JSON array is parsed by Gson, and the ArrayList cast
        // depends on Gson's default List implementation.
        mLearnDataViewModel.getSubjectData(globalClass?.studentId!!.toLong()).observe(viewLifecycleOwner
        ) { it1 ->
            if (it1 != null) {
                if (it1.data != null) {
                    val listData: List<SubjectListResult> =
                        Gson().fromJson(
                            it1.data, object : TypeToken<List<SubjectListResult>>() {}.type
                        )
                    searchAdapter.addData(listData as ArrayList<SubjectListResult>)

                }
            }
        }
    }
}
