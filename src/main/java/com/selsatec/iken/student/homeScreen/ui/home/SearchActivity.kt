/*
 * Shows a search screen that lists the student's subjects in a two-column grid, with a horizontal
 * "recently searched" row below it. onCreate first makes the status bar transparent, then builds
 * both lists and installs the click handlers, and last of all starts loading data with
 * getSubjects. A tap on a subject runs the adapter's callback, which logs a "Search" event and
 * then calls onSubjectClick. onSubjectClick opens the chapter screen through the nav_host_fragment
 * controller.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.viewModel.LearnDataViewModel
import com.selsatec.iken.student.homeScreen.ui.home.adapter.RecentlySearchAdapter
import com.selsatec.iken.student.homeScreen.ui.home.adapter.SearchAdapter
import com.selsatec.iken.student.homeScreen.ui.learn.models.subject.SubjectListResult

class SearchActivity: BaseActivity() {

    /**
     * This is set in onCreate to the navigation handler. The adapter's click wrapper reads it only
     * at click time, so assigning it after the wrapper is built still takes effect.
     */
    var onSubjectClick: ((SubjectListResult, View) -> Unit)? = null
    lateinit var searchAdapter: SearchAdapter
    var globalClass: GlobalClass?= null
    private lateinit var mLearnDataViewModel: LearnDataViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Draw behind a transparent status bar
        val w: Window = window
        // The translucent flag is cleared and LAYOUT_FULLSCREEN is set, so content is laid out
        // under the status bar. On API 21 and above, the bar itself is then painted transparent.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        w.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(Color.TRANSPARENT)
        }

        setContentView(R.layout.activity_search)
        globalClass = GlobalClass(applicationContext)
        mLearnDataViewModel = ViewModelProvider(this).get(LearnDataViewModel::class.java)
        // This gives a vertical grid with two columns per row.
        val layoutManager =  GridLayoutManager(applicationContext, 2,GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerViewSubject).layoutManager = layoutManager
        searchAdapter = SearchAdapter(applicationContext)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerViewSubject)
        recyclerView.adapter = searchAdapter

        // The subject name is logged before onSubjectClick runs, so the event is recorded even
        // when onSubjectClick is still null.
        searchAdapter.onSubjectClick = { subject, view ->
            setEvent(subject.subject_name)
            onSubjectClick?.invoke(subject, view)
        }
        val  recentlySearch = findViewById<RecyclerView>(R.id.recyclerViewRecentlySearch)
        recentlySearch.layoutManager = IkenLinearLayoutManager(applicationContext, RecyclerView.HORIZONTAL, false, 2)
        val recentlySearchAdapter = RecentlySearchAdapter(applicationContext)
        val recyclerRecentlyView = findViewById<RecyclerView>(R.id.recyclerViewRecentlySearch)
        recyclerRecentlyView.adapter = recentlySearchAdapter

        // The back stack is popped to the destination whose id equals the clicked item view's id,
        // keeping that destination, and then the chapter destination is opened. The subject's id,
        // name and its mindmap, video and pdf counts are passed as arguments.
        onSubjectClick = { subject, view ->
            Navigation.findNavController(this,R.id.nav_host_fragment).popBackStack(view.id,false)
            val args = bundleOf("subjectid" to subject.subject_id,"subjectName" to subject.subject_name,  "mindmapCount" to subject.mindmap_count,  "videoCount" to subject.video_count,  "pdfCount" to subject.pdf_count)
            Navigation.findNavController(this,R.id.nav_host_fragment).navigate(R.id.action_HomeFragment_to_ChapterFragmnet, args)
        }
        // This runs after searchAdapter is assigned, because LiveData can deliver a cached value
        // as soon as observe is called.
        getSubjects()

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
    private fun setEvent(subjectName:String){

        val param = HashMap<String, String>()
        param["subject"] = subjectName


        pushEvent("Search",param)
    }
    private fun getSubjects(){
        // If studentId is null, the !! throws. The observer follows this activity's lifecycle.
        // Each non-null result whose data is non-null is parsed by Gson from a JSON array into
        // SubjectListResult objects. The ArrayList cast relies on Gson building an ArrayList for a
        // List type.
        mLearnDataViewModel.getSubjectData(globalClass?.studentId!!.toLong()).observe(this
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
