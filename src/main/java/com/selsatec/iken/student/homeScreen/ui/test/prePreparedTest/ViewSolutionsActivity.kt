/*
 * Fetches the explanations for one student test and shows them as swipeable pages with one
 * numbered tab per question. onCreate styles the window, wires the back button, reads
 * studentTestId from the intent, starts the request and registers a tab listener. When the
 * response arrives, getTestQuestionsList installs SolutionViewPagerAdapter, which makes one
 * fragment per result. A TabLayoutMediator then colours each tab's number by whether that answer
 * was correct, incorrect or neither. On selection, the listener sets the tab indicator colour from
 * that tab's text colour; network and HTTP errors are reported on mainView instead.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeSnake
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestViewSolutionResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Shares globalClass and mAPIServiceSchool between onCreate and the asynchronous request
 * callbacks.
 */
class ViewSolutionsActivity : BaseActivity() {

    /**
     * Stays null until getTestQuestionsList builds it from the school URL.
     */
    private var mAPIServiceSchool: Api? = null
    /**
     * Must be assigned in onCreate before getTestQuestionsList runs, since that method
     * dereferences it with !!.
     */
    var globalClass: GlobalClass? = null

    @RequiresApi(Build.VERSION_CODES.KITKAT)
    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window
        // Clearing translucency and letting the window draw system bar backgrounds is what makes
        // the transparent statusBarColor below take effect on Lollipop and later.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        val decor: View = window.decorView
        // Lets the layout extend under the status bar, so content shows through the transparent
        // bar.
        decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_view_solutions)


        pushEvent("Solution")
        globalClass = GlobalClass(applicationContext)
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener(object:View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        })

        // A missing extra yields 0, and the request is still sent with that id.
        val studentTestId = intent.getIntExtra("studentTestId",0)
        getTestQuestionsList(studentTestId)
        // The listener is added after the request is enqueued, but Retrofit on Android delivers
        // callbacks on the main thread after onCreate returns, so tabs built by the callback
        // already have this listener.
        val tabs = findViewById<TabLayout>(R.id.tabLayout)
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Only tabs given a custom view by onConfigureTab are recoloured; others keep the
                // current indicator.
                if (tab.customView != null) {
                    val tabLayout = tab.customView!!
                    val tabTextView = tabLayout.findViewById<TextView>(R.id.textView)
                    // the tab's text colour decides the indicator colour
                    val colorCode = tabTextView.currentTextColor
                    // Only the two literal values map to red and green; any other text colour
                    // falls back to grey_amount.
                    when (colorCode) {
                        -769470 -> {
                            tabs.setSelectedTabIndicatorColor(
                                (ContextCompat.getColor(
                                    applicationContext,
                                    R.color.red
                                ))
                            )
                        }
                        -13382605 -> {
                            tabs.setSelectedTabIndicatorColor(
                                (ContextCompat.getColor(
                                    applicationContext,
                                    R.color.green
                                ))
                            )
                        }
                        else -> {
                            tabs.setSelectedTabIndicatorColor(
                                (ContextCompat.getColor(
                                    applicationContext,
                                    R.color.grey_amount
                                ))
                            )
                        }
                    }
                }
            }

            // Unselecting or reselecting a tab leaves the indicator colour unchanged.
            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

        })

    }




    /**
     * Shows the spinner, then requests the explanations asynchronously; either callback hides the
     * spinner before building pages or reporting an error.
     */
    private fun getTestQuestionsList(studentTestId:Int){

        findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        mAPIServiceSchool =
            ApiUtils.getAPIService(
                globalClass!!.schoolUrl
            )
        val accessToken = globalClass!!.accessToken
        // The token is sent as "Bearer <token>"; the safe calls skip the request if the service
        // was not created.
        val call= mAPIServiceSchool?.getTestExplanations("Bearer " + accessToken, "application/json", studentTestId)
        call?.enqueue(object:Callback<TestViewSolutionResponse>{
            // Called for transport-level failures, where no HTTP response was received.
            override fun onFailure(call: Call<TestViewSolutionResponse>, t: Throwable) {
                try {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    // A DNS lookup failure shows the no-internet message. Any other failure shows
                    // the failure's own message.
                    if (t is UnknownHostException) {
                        this@ViewSolutionsActivity.makeException(Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            findViewById(R.id.mainView)
                        )
                    } else {
                        // Falls back to toString when the throwable has no localized message.
                        this@ViewSolutionsActivity.makeSnake(t.localizedMessage ?: t.toString(), findViewById(R.id.mainView))
                    }

                } catch (e: Exception) {
                    // Any exception while reporting the failure is printed and otherwise ignored.
                    e.printStackTrace()
                }
            }

            // Called for every HTTP response, including error statuses; isSuccessful is true only
            // for codes 200 to 299.
            override fun onResponse(
                call: Call<TestViewSolutionResponse>,
                response: Response<TestViewSolutionResponse>
            ) {
                try{
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    if(response.isSuccessful){
                        // A null body here throws inside the try, so it is printed by the catch
                        // below and no pages are shown.
                        findViewById<ViewPager2>(R.id.viewpager).adapter =
                            SolutionViewPagerAdapter(supportFragmentManager,lifecycle,response.body()!!.results)
                        // attach makes the mediator call onConfigureTab once for each page
                        // position from 0 to size minus 1.
                        TabLayoutMediator(
                            findViewById<TabLayout>(R.id.tabLayout),
                            findViewById<ViewPager2>(R.id.viewpager),
                            object : TabLayoutMediator.TabConfigurationStrategy {
                                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                                    val tabLayout =
                                        LayoutInflater.from(applicationContext)
                                            .inflate(R.layout.view_solution_tab, null)
                                    val tabTextView =
                                        tabLayout.findViewById<TextView>(R.id.textView)
                                    // Tab labels are 1-based: position 0 shows "1", position 9
                                    // shows "10".
                                    tabTextView.text = "${position + 1}"
                                    // The comparison is case-sensitive, so a value such as
                                    // "Correct" falls through to the grey branch.
                                    if(response.body()!!.results[position].correct_incorrect_skipped.equals("correct",false)){
                                        tabTextView.setTextColor(
                                            ContextCompat.getColor(
                                                applicationContext,
                                                R.color.green
                                            )
                                        )
                                        // The indicator colour is overwritten for every configured
                                        // tab, so until a tab is selected it matches the most
                                        // recently configured one.
                                        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
                                            (ContextCompat.getColor(
                                                applicationContext,
                                                R.color.green
                                            ))
                                        )
                                    }else if(response.body()!!.results[position].correct_incorrect_skipped.equals("incorrect",false)){
                                        tabTextView.setTextColor(
                                            ContextCompat.getColor(
                                                applicationContext,
                                                R.color.red
                                            )
                                        )
                                        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
                                            (ContextCompat.getColor(
                                                applicationContext,
                                                R.color.red
                                            ))
                                        )
                                    }else{
                                        tabTextView.setTextColor(
                                            ContextCompat.getColor(
                                                applicationContext,
                                                R.color.grey_amount
                                            )
                                        )
                                        findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(
                                            (ContextCompat.getColor(
                                                applicationContext,
                                                R.color.grey_amount
                                            ))
                                        )
                                    }
                                    // The selection listener reads this view's textView colour to
                                    // choose the indicator colour.
                                    tab.customView = tabLayout
                                    // Each configured tab also moves the pager to its own position
                                    // with smooth scrolling.
                                    findViewById<ViewPager2>(R.id.viewpager)
                                        .setCurrentItem(tab.position, true)
                                }

                            }).attach()

                    }else {
                        // For error statuses, the error body is parsed as a JSON FailResponse and
                        // its code and message are shown.
                        val errorBody = response.errorBody()
                        if(errorBody!=null){
                            val gson = Gson()
                            val failResponse =
                                gson.fromJson(errorBody.string(), FailResponse::class.java)
                            // A null parse result shows no message at all.
                            if(failResponse!=null){
                                this@ViewSolutionsActivity.makeException(failResponse.code,failResponse.message,findViewById(R.id.mainView))
                            }
                        }
                    }

                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * Supplies one ViewSolutionListFragment per result; being inner, it can reach the activity's
     * members.
     */
    inner class SolutionViewPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle,
        private val result:List<TestViewSolutionResponse.Results>
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int {
            // An empty result list gives no pages and therefore no tabs.
            return result.size
        }

        override fun createFragment(position: Int): Fragment {

            val viewSolutionListFragment = ViewSolutionListFragment()
            val args = Bundle()
            // Each fragment receives its own Results parcelable plus its index and the total
            // count, so the page at position 2 of 10 gets position 2 and resultSize 10.
            args.putParcelable("param",result[position])
            args.putInt("position",position)
            args.putInt("resultSize",result.size)
            viewSolutionListFragment.arguments = args
            return viewSolutionListFragment
        }
    }

    override fun onResume() {
        super.onResume()
        // Passes mainView to setMainSnackView again on every resume.
        setMainSnackView(findViewById(R.id.mainView))
    }

}
