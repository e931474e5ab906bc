/*
 * Shows a two-tab screen of live classes (live now and scheduled) in a ViewPager kept in step with
 * a TabLayout, and refetches the class list over Retrofit every time the activity resumes. A
 * successful response is stored in liveClassesResponseModel, and getData then hands either its
 * live-now list or its scheduled list to the matching fragment, depending on a page position. The
 * pager adapter keeps liveNowFragment and scheduledFragment pointing at the instances it actually
 * shows, so getData reaches visible fragments. Until the first response arrives, getData does
 * nothing.
 */
package com.selsatec.iken.student.homeScreen.ui.liveclasses

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.liveclasses.fragmnets.LiveNowFragment
import com.selsatec.iken.student.homeScreen.ui.liveclasses.fragmnets.ScheduledFragment
import com.selsatec.iken.student.homeScreen.ui.liveclasses.model.LiveClassesResponseModel
import com.selsatec.iken.student.onboarding.model.FailResponse
import java.io.IOException
import kotlinx.android.synthetic.main.activity_live_classes.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LiveClassesActivity : BaseActivity() {
    /**
     * Last successful response body; it stays null until a fetch succeeds, and getData skips all
     * work while it is null.
     */
    var liveClassesResponseModel : LiveClassesResponseModel ?= null
    private var mAPIServiceSchool: Api? = null
    lateinit var globalClass : GlobalClass
    /**
     * These start as fresh instances in onCreate but are reassigned by the adapter's
     * instantiateItem, so they can end up pointing at fragments the pager restored.
     */
    lateinit var liveNowFragment: LiveNowFragment
    lateinit var scheduledFragment: ScheduledFragment
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

            val w = window

            // These window steps let the layout draw under a transparent status bar; the Lollipop
            // checks guard APIs that older releases lack.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(Color.TRANSPARENT)
            }

            // The synthetic view references used below, such as iv_back and tabLayout, are only
            // valid after the content view is set.
            setContentView(R.layout.activity_live_classes)


        globalClass = GlobalClass(applicationContext)

        iv_back.setOnClickListener {
            finish()
        }

        liveNowFragment = LiveNowFragment()
        scheduledFragment = ScheduledFragment()

        val fragmentManager = supportFragmentManager
        // The page count comes from the tabs declared in the layout, so a layout with two tabs
        // gives two pages.
        val mNumOfTabs = tabLayout.tabCount
        val lFragmentAdapter = LiveClassesTabsAdapter(fragmentManager, mNumOfTabs)
        viewPagerLiveClasses.adapter = lFragmentAdapter
        val viewPager = findViewById<ViewPager>(R.id.viewPagerLiveClasses)
        // Together with the tab listener below, this syncs both ways: swiping selects the tab, and
        // tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPagerLiveClasses.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })

        viewPagerLiveClasses.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

                // This callback fires repeatedly during a swipe, so data is pushed many times per
                // swipe. While dragging from page 0 to page 1, position stays 0 until the pager
                // settles on 1, so the live-now list is refreshed first and the scheduled list
                // after.
                getData(position)

            }

            override fun onPageSelected(position: Int) {


            }

            override fun onPageScrollStateChanged(state: Int) {


            }

        })


    }

    /**
     * Inner class for FragmentAdapter.
     */
    inner class LiveClassesTabsAdapter(fm: FragmentManager?, private var mNumOfTabs: Int) :
        FragmentStatePagerAdapter(fm!!) {

        override fun getCount(): Int {
            return mNumOfTabs
        }

        /**
         * super.instantiateItem can return a fragment the manager restored instead of one from
         * getItem, so the fields are updated to that instance.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val f = super.instantiateItem(container, position)
            when (position) {
                0 -> (f as? LiveNowFragment)?.let { liveNowFragment = it }
                1 -> (f as? ScheduledFragment)?.let { scheduledFragment = it }
            }
            return f
        }

        override fun getItem(i: Int): Fragment {

            when (i) {

                0 -> {

                    return liveNowFragment
                }

                1 -> {

                    return scheduledFragment
                }

                else -> {
                    // Any position past 1 falls back to the live-now fragment.
                    return liveNowFragment
                }

            }


        }

    }

    private fun getLiveData() {
        progressBar.visibility = View.VISIBLE
        // A new service is built from the stored base URL on every call, and the access token is
        // sent as a "Bearer <token>" header.
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val authToken = globalClass.accessToken
        val bearerToken = "Bearer $authToken"
        val contentType = "application/json"
        val mService = mAPIServiceSchool?.getLiveClasses(bearerToken,contentType)
        // The call is asynchronous, so the progress bar stays visible until one of the callbacks
        // hides it.
        mService?.enqueue(object  : Callback<LiveClassesResponseModel>{
            override fun onFailure(call: Call<LiveClassesResponseModel>, t: Throwable) {

                try {
                    progressBar.visibility = View.GONE
                    // Network failures are reported as code 502 with the no-internet message.
                    if (t is IOException) {
                        // Other kinds of throwable only hide the progress bar, with no message
                        // shown.
                        this@LiveClassesActivity.makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            mainView
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            override fun onResponse(call: Call<LiveClassesResponseModel>, response: Response<LiveClassesResponseModel>) {
                progressBar.visibility = View.GONE
                try {

                    if (response.isSuccessful) {
                        // A successful response with no body stores null here, which leaves
                        // getData inactive.
                        liveClassesResponseModel = response.body()

                        // Only the live-now tab is filled right away; the scheduled tab gets its
                        // data on the next page-scroll callback.
                        getData(0)

                    } else {
                        if (response.errorBody() != null) {
                            val failrespone =
                                Gson().fromJson(response.errorBody()!!.string(), FailResponse::class.java)
                            if (failrespone != null) {
                                this@LiveClassesActivity.makeException(
                                    failrespone.code,
                                    failrespone.message, mainView
                                )
                            }
                        }
                    }

                } catch (e: java.lang.Exception) {
                    e.printStackTrace()

                }



            }

        })

    }

    /**
     * Position 0 selects the live-now list, and any other position selects the scheduled list; for
     * example, 1 or 2 both update scheduledFragment.
     */
    fun getData(position: Int){

        val model = liveClassesResponseModel
        if (model != null){
            if (position ==0){
                    liveNowFragment.setData(model.data.liveNow)


            }else{
                    scheduledFragment.setData(model.data.scheduled)

            }
        }


    }



    override fun onResume() {
        super.onResume()
        setMainSnackView(mainView)
        // A fetch runs on every resume, so returning to this screen always reloads the class list.
        getLiveData()
    }

}
