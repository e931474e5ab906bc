/*
 * Shows a student's subject statistics in two pagers, progress and performance, fed from a cached
 * stats row that is refreshed from the network. On view setup the cached progress is observed and
 * shown at once while the progress request runs. A successful progress reply is stored, which
 * starts the performance request, and that reply is written into the same row and stamps the sync
 * time. Both offline loaders share one LiveData reference and one TabLayoutMediator, so each drops
 * the other's observer and detaches the other's mediator before binding tabLayoutSecond to its own
 * pager. A failure flag stops the performance loader from refetching again and again after a
 * failed request.
 */
package com.selsatec.iken.student.homeScreen.ui.stats

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StatsEntity
import com.selsatec.iken.extensions.database.viewModel.StatsViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.stats.fragment.PerformanceFragment
import com.selsatec.iken.student.homeScreen.ui.stats.fragment.ProgressFragment
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsPerformanceResponse
import com.selsatec.iken.student.homeScreen.ui.stats.model.StatsProgressResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StudentSatsFragment : BaseFragment() {
    /**
     * Set in populateUI. Every request and cache lookup reads the base URL, token, student id or
     * sync time from it, so any method here that touches it throws if called before populateUI.
     */
    lateinit var globalClass: GlobalClass

    /**
     * Kept so onDestroyView can cancel them. Each call to getStatsProgress or getPerformance
     * replaces the stored call, so only the most recent one of each kind is cancelled.
     */
    private var responseProgress: Call<StatsProgressResponse>? = null
    private var responsePerformance: Call<StatsPerformanceResponse>? = null

    private lateinit var statsViewModel: StatsViewModel

    /**
     * The stats LiveData being observed now. Both offline loaders share it, so whichever runs next
     * can remove the earlier observer before adding its own.
     */
    private var statsLiveData: LiveData<*>? = null
    /**
     * The single mediator binding tabLayoutSecond to one pager. It is detached before a new one is
     * made because both pagers share that tab layout.
     */
    private var subjectTabMediator: TabLayoutMediator? = null
    /**
     * Set when a performance request fails and cleared when the performance tab is chosen. While
     * set, getOfflinePerformanceData does not call getPerformance. Without it, the failure path
     * (onFailure, loader, empty row, getPerformance) would repeat for as long as the network is
     * down.
     */
    private var performanceRequestFailed = false

    /**
     * The last lists parsed from the cache. The tab configuration lambdas read them by position to
     * fill in each tab's title and icon.
     */
    var progressList: List<StatsProgressResponse.Data.Subjects> = listOf()
    var performanceList: List<StatsPerformanceResponse.Data.Subjects> = listOf()

    /**
     * Prefix for the analytics event sent when a subject tab is selected, switched by the first
     * tab layout. For example, "stats-performance-" plus a tab titled Physics gives
     * "stats-performance-Physics".
     */
    var mCleverTapEvent = "stats-progress-"

    /** The m api service school.  */
    private var mAPIServiceSchool: Api? = null

    override fun getContentLayoutResId() = R.layout.fragment_student_sats

    override fun populateUI(rootView: View, savedInstanceState: Bundle?) {

        // Lays the content out under a transparent status bar: translucent status is cleared, the
        // window draws its own bar background, and the layout extends to full screen.
        activity?.window?.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                statusBarColor = Color.TRANSPARENT
            }
        }

        // Sets the host activity's shared header controls for this screen. These are companion
        // members, so the change lasts until another screen sets them.
        StudentHomeActivity.image_toggle_menu.visibility = View.VISIBLE
        StudentHomeActivity.ivHeader.visibility = View.VISIBLE
        StudentHomeActivity.iv_back.visibility = View.GONE
        StudentHomeActivity.image_filter.visibility = View.GONE
        StudentHomeActivity.image_filterActive.visibility = View.GONE
        StudentHomeActivity.ivChat.visibility = View.VISIBLE
        StudentHomeActivity.ivNotification.visibility = View.VISIBLE

        BaseActivity.instance?.pushEvent("Stats")

        // Throws if the fragment has no context, since the !! leaves no null path.
        globalClass = context?.let { GlobalClass(it) }!!

        statsViewModel = ViewModelProvider(this).get(StatsViewModel::class.java)

        // Cached data is requested before the network call, so an earlier stored row appears at
        // once and the observer redraws when the new reply is stored.
        getOfflineProgressData()

        getStatsProgress()

        // Tab 0 shows the progress pager and any other tab shows the performance pager. Each
        // switch reloads that pager's cached data, which also moves the shared observer and
        // mediator to it. Choosing performance clears the failure flag so one new fetch may be
        // tried.
        requireView().findViewById<TabLayout>(R.id.tabLayoutFirst).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(tab.position == 0){
                    mCleverTapEvent = "stats-progress-"
                    requireView().findViewById<ViewPager2>(R.id.viewPagerPerformance).visibility = View.GONE
                    requireView().findViewById<ViewPager2>(R.id.viewPagerProgress).visibility = View.VISIBLE
                    getOfflineProgressData()
                } else {
                    mCleverTapEvent = "stats-performance-"
                    requireView().findViewById<ViewPager2>(R.id.viewPagerPerformance).visibility = View.VISIBLE
                    requireView().findViewById<ViewPager2>(R.id.viewPagerProgress).visibility = View.GONE
                    performanceRequestFailed = false
                    getOfflinePerformanceData()
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

        // Highlights the title of the selected subject tab and logs it with the current prefix.
        // Unselected tabs go back to colorThemeOne, and tabs without a custom view are skipped.
        requireView().findViewById<TabLayout>(R.id.tabLayoutSecond).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                if(tab.customView!=null){
                    val tabTextView = tab.customView!!.findViewById<View>(R.id.textViewTitle) as TextView
                    BaseActivity.instance?.pushSingleEvent("$mCleverTapEvent${tabTextView.text}")
                    tabTextView.setTextColor(ContextCompat.getColor(context!!, R.color.colorThemeTwo))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                if(tab.customView!=null){
                    val tabTextView = tab.customView!!.findViewById<View>(R.id.textViewTitle) as TextView
                    tabTextView.setTextColor(ContextCompat.getColor(context!!, R.color.colorThemeOne))
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

    }

    /**
     * api call for student stats progress
     */
    private fun getStatsProgress() {
        // A fresh service is built from the stored base URL on every call. The request carries the
        // bearer token, the student id and the last sync time.
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val auth = globalClass.accessToken

        responseProgress = mAPIServiceSchool?.getStatsProgress("Bearer $auth", "application/json",globalClass.studentId, globalClass.lastSyncStats)

        responseProgress?.enqueue(object : Callback<StatsProgressResponse> {
            override fun onResponse(
                call: Call<StatsProgressResponse>,
                response: Response<StatsProgressResponse>
            ) {
                try {
                    when {
                        // A success stores the subjects as JSON in a row keyed by student id and
                        // then chains into the performance request, so on this path performance is
                        // fetched after progress is stored.
                        response.isSuccessful -> {
                            val statsEntity = StatsEntity(globalClass.studentId, Gson().toJson(response.body()!!.data.subjects))
                            insertProgressData(statsEntity, globalClass.studentId)
                        }
                        else -> {
                            // Error bodies are parsed as FailResponse, and their code and message
                            // are shown against mainView. A body Gson cannot parse ends in the
                            // catch below.
                            if (response.errorBody() != null) {
                                val failResponse = Gson().fromJson(
                                    response.errorBody()!!.string(),
                                    FailResponse::class.java
                                )

                                failResponse?.let {
                                    activity?.makeException(
                                        it.code,
                                        it.message,
                                        requireView().findViewById<ConstraintLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception here, including a null body reached through !!, is only
                    // logged.
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<StatsProgressResponse>, t: Throwable) {
               // On network failure the cached progress is loaded again, so the screen keeps
               // showing the last stored data.
               getOfflineProgressData()
            }

        })
    }

    /**
     * Same request shape as getStatsProgress, but for performance figures. It runs after a stored
     * progress reply and whenever the performance loader finds no cached figures while the failure
     * flag is clear.
     */
    internal fun getPerformance() {
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val auth = globalClass.accessToken

        responsePerformance = mAPIServiceSchool?.getStatsPerformance("Bearer $auth", "application/json",globalClass.studentId, globalClass.lastSyncStats)

        responsePerformance?.enqueue(object : Callback<StatsPerformanceResponse> {
            override fun onResponse(
                call: Call<StatsPerformanceResponse>,
                response: Response<StatsPerformanceResponse>
            ) {
                try {
                    when {
                        response.isSuccessful -> {
                            (System.currentTimeMillis() / 1000).also { globalClass.lastSyncStats = it }
                            // Only this success advances lastSyncStats, stored in seconds
                            // (1,234,567 ms becomes 1,234), so both requests send the new value
                            // the next time they run.
                            updatePerformanceData(Gson().toJson(response.body()!!.data.subjects), globalClass.studentId)
                        }
                        else -> {
                            if (response.errorBody() != null) {
                                val failResponse = Gson().fromJson(
                                    response.errorBody()!!.string(),
                                    FailResponse::class.java
                                )

                                failResponse?.let {
                                    activity?.makeException(
                                        it.code,
                                        it.message,
                                        requireView().findViewById<ConstraintLayout>(R.id.mainView)
                                    )
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(call: Call<StatsPerformanceResponse>, t: Throwable) {
                // The flag is set before the reload, so the loader shows what is cached instead of
                // starting another request.
                performanceRequestFailed = true
                getOfflinePerformanceData()
            }

        })
    }

    /**
     * Stores the row with the tag "progress", then starts the performance request.
     */
    fun insertProgressData(statsEntity: StatsEntity, studentId: Int){
        statsViewModel.insertStats(statsEntity, studentId, "progress")

        getPerformance()
    }

    /**
     * Fills the performance column of the row stored for this student id with the given JSON
     * string.
     */
    fun updatePerformanceData(performance: String, studentId: Int){
        statsViewModel.updateStats(performance, studentId)
    }

    fun getOfflineProgressData(){
        // Runs only while attached to an activity. The adapter already on the progress pager is
        // reused if there is one, so existing pages are kept across reloads; otherwise a new
        // adapter is made and attached when data first arrives.
        activity?.let { fragmentActivity ->
            val adapter = view?.findViewById<ViewPager2>(R.id.viewPagerProgress)?.adapter as? AppViewPagerAdapter ?: AppViewPagerAdapter(childFragmentManager, lifecycle)

            try {
                // Removing the earlier observer first leaves one observer on the stats LiveData,
                // so a performance observer cannot keep redrawing after the user returns to
                // progress.
                statsLiveData?.removeObservers(viewLifecycleOwner)
                statsViewModel.getStats(globalClass.studentId).also { statsLiveData = it }.observe(viewLifecycleOwner, Observer<List<StatsEntity>> { statsList ->
                    if(!statsList.isNullOrEmpty()){
                        // Each row is parsed in turn and the pager and tabs are rebuilt for it, so
                        // with several rows the last one stays on screen. A null or empty list
                        // shows the progress bar instead, which is the state until the first reply
                        // is stored.
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                        for( i in statsList.indices ) {
                            val type = object : TypeToken<List<StatsProgressResponse.Data.Subjects>>() {}.type
                            progressList = Gson().fromJson(statsList[i].progress, type)

                            if(requireView().findViewById<ViewPager2>(R.id.viewPagerProgress).adapter != null){
                                adapter.addData(progressList)
                            } else {
                                requireView().findViewById<ViewPager2>(R.id.viewPagerProgress).adapter = adapter
                                adapter.addData(progressList)
                            }

                            // The old mediator is detached before a new one is attached to
                            // tabLayoutSecond. Attaching rebuilds the tabs from the adapter's
                            // current item count and configures each tab through the lambda below.
                            subjectTabMediator?.detach()
                            subjectTabMediator = TabLayoutMediator(requireView().findViewById(R.id.tabLayoutSecond), requireView().findViewById(R.id.viewPagerProgress), TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                                val v = LayoutInflater.from(context).inflate(R.layout.tab_view_layout, null)
                                val tabTextView = v.findViewById<View>(R.id.textViewTitle) as TextView
                                val img = v.findViewById<View>(R.id.imageView) as ImageView
                                tabTextView.text = progressList[position].subject_name
                                Picasso.get().load(progressList[position].subject_icon).into(img)

                                // The tab of the current page starts in the selected colour
                                // (colorThemeTwo) and the others in colorThemeOne. This matches
                                // the colours the tabLayoutSecond listener applies later.
                                if(position == requireView().findViewById<ViewPager2>(R.id.viewPagerProgress).currentItem){
                                    context?.let {
                                        tabTextView.setTextColor(ContextCompat.getColor(it, R.color.colorThemeTwo))
                                    }
                                } else {
                                    context?.let {
                                        tabTextView.setTextColor(ContextCompat.getColor(it, R.color.colorThemeOne))
                                    }
                                }
                                tab.customView = v
                            }).also { it.attach() }
                        }
                    } else {
                        requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getOfflinePerformanceData(){
        activity?.let { fragmentActivity ->
            val adapter = view?.findViewById<ViewPager2>(R.id.viewPagerPerformance)?.adapter as? AppViewPerformancePagerAdapter ?: AppViewPerformancePagerAdapter(childFragmentManager, lifecycle)

            try {
                // Drops whatever observer the progress loader left, so only this one reacts to
                // changes in the stats row.
                statsLiveData?.removeObservers(viewLifecycleOwner)
                statsViewModel.getStats(globalClass.studentId).also { statsLiveData = it }.observe(viewLifecycleOwner, Observer<List<StatsEntity>> { statsList ->
                    requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    if(!statsList.isNullOrEmpty()){
                        for( i in statsList.indices ) {
                            // A row with an empty performance column triggers a network fetch
                            // unless the last one failed.
                            // updatePerformanceData then fills the column and this observer runs
                            // again with the data.
                            if(statsList[i].performance.isNullOrEmpty()){
                                if (!performanceRequestFailed) getPerformance()
                            } else {
                                val type = object : TypeToken<List<StatsPerformanceResponse.Data.Subjects>>() {}.type
                                performanceList = Gson().fromJson(statsList[i].performance, type)

                                if(requireView().findViewById<ViewPager2>(R.id.viewPagerPerformance).adapter != null){
                                    adapter.addData(performanceList)
                                } else {
                                    requireView().findViewById<ViewPager2>(R.id.viewPagerPerformance).adapter = adapter
                                    adapter.addData(performanceList)
                                }

                                // As in the progress loader, the shared mediator is moved, here
                                // onto the performance pager.
                                subjectTabMediator?.detach()
                                subjectTabMediator = TabLayoutMediator(requireView().findViewById(R.id.tabLayoutSecond), requireView().findViewById(R.id.viewPagerPerformance), TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                                    val v = LayoutInflater.from(context).inflate(R.layout.tab_view_layout, null)
                                    val tabTextView = v.findViewById<View>(R.id.textViewTitle) as TextView
                                    val img = v.findViewById<View>(R.id.imageView) as ImageView
                                    tabTextView.text = performanceList[position].subject_name
                                    Picasso.get().load(performanceList[position].subject_icon).into(img)

                                    if(position == requireView().findViewById<ViewPager2>(R.id.viewPagerPerformance).currentItem){
                                        context?.let {
                                            tabTextView.setTextColor(ContextCompat.getColor(it, R.color.colorThemeTwo))
                                        }
                                    } else {
                                        context?.let {
                                            tabTextView.setTextColor(ContextCompat.getColor(it, R.color.colorThemeOne))
                                        }
                                    }
                                    tab.customView = v
                                }).also { it.attach() }
                            }
                        }
                    } else {
                        // No cached row at all also falls back to the network, unless the last
                        // fetch failed.
                        if (!performanceRequestFailed) getPerformance()
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Pages one ProgressFragment per progress subject. addData swaps the whole list, and the id
     * overrides let FragmentStateAdapter tell kept pages from replaced ones.
     */
    inner class AppViewPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        private var subjectList: List<StatsProgressResponse.Data.Subjects> = ArrayList()

        override fun getItemCount(): Int {
            return subjectList.size
        }

        // Item ids follow the data, so a page whose figures changed is made again.
        override fun getItemId(position: Int): Long = subjectList[position].hashCode().toLong()

        /**
         * Must agree with getItemId. FragmentStateAdapter uses it to decide whether a saved
         * fragment's id still exists, and it removes the fragment when it does not.
         */
        override fun containsItem(itemId: Long): Boolean = subjectList.any { it.hashCode().toLong() == itemId }

        override fun createFragment(position: Int): Fragment {
            val fragment = ProgressFragment()

            val bundle = Bundle()
            // The subject is passed as a Parcelable argument under "param", so it is restored
            // along with the fragment when the system recreates it.
            bundle.putParcelable("param", subjectList[position])
            fragment.arguments = bundle

            return fragment
        }

        fun addData(subjectList: List<StatsProgressResponse.Data.Subjects>) {
            this.subjectList = subjectList
            // Makes the pager recount and recheck ids; pages whose ids remain keep their
            // fragments.
            notifyDataSetChanged()
        }
    }

    /**
     * Same paging scheme as AppViewPagerAdapter, but it creates a PerformanceFragment for each
     * performance subject.
     */
    inner class AppViewPerformancePagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fragmentManager, lifecycle) {

        private var subjectList: List<StatsPerformanceResponse.Data.Subjects> = ArrayList()

        override fun getItemCount(): Int {
            return subjectList.size
        }

        // Item ids follow the data, so a page whose figures changed is made again.
        override fun getItemId(position: Int): Long = subjectList[position].hashCode().toLong()

        /**
         * Kept in step with getItemId for the same reason as in the progress adapter.
         */
        override fun containsItem(itemId: Long): Boolean = subjectList.any { it.hashCode().toLong() == itemId }

        override fun createFragment(position: Int): Fragment {
            val fragment = PerformanceFragment()

            val bundle = Bundle()
            // Passed under the same "param" key as the progress pages.
            bundle.putParcelable("param", subjectList[position])
            fragment.arguments = bundle

            return fragment
        }

        fun addData(subjectList: List<StatsPerformanceResponse.Data.Subjects>) {
            this.subjectList = subjectList
            // Replaces the list wholesale; an empty list leaves the pager with no pages.
            notifyDataSetChanged()
        }
    }

    /**
     * Cancels any pending requests when the view goes away. Retrofit delivers a cancelled call to
     * onFailure rather than onResponse.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        responseProgress?.cancel()
        responsePerformance?.cancel()
    }

}
