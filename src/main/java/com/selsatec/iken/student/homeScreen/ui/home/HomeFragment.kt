/*
 * Drives the student home screen: it styles the window, builds shimmer placeholders and home
 * widgets, wires their click callbacks, and observes locally stored rows for the layout, trending
 * chapters, trending videos and recent tests. The fetch methods shown here don't fill widgets
 * directly. Each successful response is serialized with Gson and written through
 * insertDataInDatabase under a tag. The LiveData observer for that tag then decodes the JSON and
 * feeds the matching widget. The shimmer stays up from getStudentData until recent-test data or a
 * recent-test failure swaps it for the data panel, and pending Retrofit calls are kept in fields
 * so onDestroyView can cancel them.
 */
package com.selsatec.iken.student.homeScreen.ui.home

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.database.entity.HomeScreenEntity
import com.selsatec.iken.extensions.database.entity.LearnEntity
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.ChapterProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.HomeDataViewModel
import com.selsatec.iken.extensions.database.viewModel.LearnDataViewModel
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.database.viewModel.SubjectProgressViewModel
import com.selsatec.iken.student.homeScreen.StudentHomeActivity
import com.selsatec.iken.student.homeScreen.ui.books.BooksActivity
import com.selsatec.iken.student.homeScreen.ui.home.model.HomeLayouts
import com.selsatec.iken.student.homeScreen.ui.home.model.HomeParams
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTest
import com.selsatec.iken.student.homeScreen.ui.home.model.RecentTestResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.SubjectListHomeResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChapters
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingChaptersResponse
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideos
import com.selsatec.iken.student.homeScreen.ui.home.model.TrendingVideosResponse
import com.selsatec.iken.student.homeScreen.ui.home.widget.HomeAllWidget
import com.selsatec.iken.student.homeScreen.ui.home.widget.ShimmerHomeAllWidget
import com.selsatec.iken.student.homeScreen.ui.learn.utility.StudentVideoViewActivity
import com.selsatec.iken.student.homeScreen.ui.liveclasses.LiveClassesActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubscribeNowActivity
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.PreTestHighlightsActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import java.net.UnknownHostException
import java.util.Hashtable
import kotlinx.android.synthetic.main.fragment_home.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HomeFragment : BaseFragment() {

    /**
     * Its isSubjectExistData callback, set in populateUI, decides whether the subject list is
     * fetched again; insertAllChapter writes chapter rows through it.
     */
    internal lateinit var  mLearnDataViewModel: LearnDataViewModel
    /**
     * Supplies the per-tag LiveData rows observed in populateUI and receives every row written by
     * insertDataInDatabase.
     */
    private lateinit var mHomeDataViewModel: HomeDataViewModel
    /**
     * Created in populateUI from mBaseContext; it holds the student and user ids, class and board
     * ids, base and CMS URLs and access token that each request here reads.
     */
    lateinit var globalClass: GlobalClass
    /**
     * Assigned only in getHomeLayoutPosition; the other fetch methods build their own local
     * service.
     */
    private lateinit var mAPIService: Api
    lateinit var  mSubjectProgressViewModel: SubjectProgressViewModel
    lateinit var  mChapterProgressViewModel: ChapterProgressViewModel
     /**
      * Loading placeholders, one per section, added to shimmerPanelMain by addShimmer.
      */
     private lateinit var shimmerSubjectWidget: ShimmerHomeAllWidget
     private lateinit var shimmerTrendingChapterWidget: ShimmerHomeAllWidget
     private lateinit var shimmerTrendingVideosWidget: ShimmerHomeAllWidget
     private lateinit var shimmerRecentlyWidget: ShimmerHomeAllWidget

     /**
      * Real section widgets; all must be created in populateUI before any callback is assigned to
      * them, since reading a lateinit field before assignment throws.
      */
     internal lateinit var subjectWidget: HomeAllWidget
     internal lateinit var trendingChapterWidget: HomeAllWidget
     internal lateinit var trendingVideosWidget: HomeAllWidget
     internal lateinit var recentlyWidget: HomeAllWidget
     internal lateinit var sliderWidget: HomeAllWidget

    private lateinit var studentViewModel: StudentViewModel
    //hashtable for tracking visible position
    internal var htVisiblePosition = Hashtable<Int,Boolean>()


    /**
     * Latest call of each kind, kept so onDestroyView can cancel it; each fetch overwrites its own
     * field.
     */
    private var callSubject : Call<SubjectListHomeResponse>?=null
    private var callChapter : Call<TrendingChaptersResponse>?=null
    private var callVideo : Call<TrendingVideosResponse>?=null
    private var callRecentTest : Call<RecentTestResponse>?=null
    private var responseLayout : Call<HomeLayouts>?=null
    /**
     * Class names looked up by cMSClassId minus one, so id 1 gives "Senior KG" and id 5 gives "1st
     * Grade"; an id outside 1 to 16 falls outside the array.
     */
    private var classArray = arrayOf(
        "Senior KG",
        "Junior KG",
        "Nursery",
        "Playgroup",
        "1st Grade",
        "2nd Grade",
        "3rd Grade",
        "4th Grade",
        "5th Grade",
        "6th Grade",
        "7th Grade",
        "8th Grade",
        "9th Grade",
        "10th Grade",
        "11th Grade",
        "12th Grade"
    )

    /**
     * Section type codes passed to ShimmerHomeAllWidget.setUi; SUBJECTS is also the key read from
     * htVisiblePosition.
     */
    companion object {
        const val ADVERTISEMENT = 0
        const val SUBJECTS = 1
        const val TRENDING_CHAPTERS = 2
        const val TRENDING_VIDEOS = 3
        const val RECENTLY_TAKEN_TESTS = 4
        const val ANALYTICS = 5
        const val SLIDER = 6
    }

    override fun getContentLayoutResId(): Int = R.layout.fragment_home

    /**
     * Runs once the content view exists; it needs an attached activity for widget creation and
     * ends by registering the four HomeScreenEntity observers on viewLifecycleOwner, so they stop
     * when the view is destroyed.
     */
    override fun populateUI(view: View, savedInstanceState: Bundle?) {
        // Lets content draw under a transparent status bar: translucent mode is cleared, the
        // window draws bar backgrounds itself, and the layout extends to full screen.
        activity?.window?.let {
            it.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // The bar-background flag and statusBarColor only exist from API 21, hence both
            // version checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            }

            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //transparent status bar
                it.statusBarColor = Color.TRANSPARENT
            }
        }

        // Logs the screen event through the host activity's static instance; nothing is logged
        // when that instance is null.
        BaseActivity.instance?.pushEvent("Home-Screen")
        globalClass = GlobalClass(mBaseContext)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        mSubjectProgressViewModel =
            ViewModelProvider(this).get(SubjectProgressViewModel::class.java)
        mChapterProgressViewModel =
            ViewModelProvider(this).get(ChapterProgressViewModel::class.java)

        //set student_home_menu
        StudentHomeActivity.image_toggle_menu.visibility = View.GONE
        // These header controls are statics of the host activity, so hiding them here affects the
        // shared toolbar; onResume re-shows only navView.
        StudentHomeActivity.ivHeader.visibility = View.GONE
        StudentHomeActivity.image_filter.visibility = View.GONE
        StudentHomeActivity.image_filterActive.visibility = View.GONE
        StudentHomeActivity.ivChat.visibility = View.GONE
        StudentHomeActivity.ivNotification.visibility = View.GONE

        mLearnDataViewModel = ViewModelProvider(this).get(LearnDataViewModel::class.java)
        mHomeDataViewModel = ViewModelProvider(this).get(HomeDataViewModel::class.java)

        iv_toggle_home.setOnClickListener(DrawerOpenClickListener)
        //create shimmer placeholders and home widgets
        val context  = activity
        // Widgets are created only with a live activity; if it is null the lateinit fields stay
        // unset and the callback assignments below throw.
        if(context != null) {
            shimmerSubjectWidget = ShimmerHomeAllWidget(context)
            shimmerTrendingChapterWidget = ShimmerHomeAllWidget(context)
            shimmerTrendingVideosWidget = ShimmerHomeAllWidget(context)
            shimmerRecentlyWidget = ShimmerHomeAllWidget(context)

            subjectWidget = HomeAllWidget(context)
            trendingChapterWidget = HomeAllWidget(context)
            trendingVideosWidget = HomeAllWidget(context)
            recentlyWidget = HomeAllWidget(context)
            sliderWidget = HomeAllWidget(context)
        }
        // Must come after widget creation, because it adds the shimmer placeholders, starts the
        // layout fetch and observes the student row.
        getStudentData()
        // The toolbar starts invisible; the scroll listener makes it 90 percent opaque once the
        // page leaves the top and hides it again when scrollY returns to 0.
        relativeToolbar.alpha = 0F

        nestedScrollView.setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY == 0) {
                relativeToolbar.alpha = 0F
            } else {
                relativeToolbar.alpha = 0.9F
            }
        }

        goToAnalytics.setOnClickListener(NavStatsClickListener(view))


        // A subject_id of 0 marks the entry that opens BooksActivity; any other id navigates to
        // the chapter screen with the subject's name and its mindmap, video and pdf counts.
        subjectWidget.onSubjectClick = { result, v ->
            if (result.subject_id != 0) {
                Constants.EVENT_NAME = "home"
                //clear hashtable
                htVisiblePosition.clear()
                val bundle = bundleOf(
                    "subjectid" to result.subject_id,
                    "subjectName" to result.subject_name,
                    "mindmapCount" to result.mindmap_count,
                    "videoCount" to result.video_count,
                    "pdfCount" to result.pdf_count
                )
                // Pops the back stack to the entry whose destination id equals the clicked view's
                // id, keeping that entry, before the chapter screen is pushed.
                view.findNavController().popBackStack(v.id,false)

                view.findNavController()
                    .navigate(R.id.action_HomeFragment_to_ChapterFragmnet, bundle)
            } else {
                // Logs the book event with the current class name before opening the books screen.
                setEvent()

                startActivity(Intent(mBaseContext, BooksActivity::class.java))
            }
        }


        // Stores the subject id through a fresh GlobalClass, then opens the player with the
        // video's URL, name, play time, resume position, chapter, resource and subject.
        trendingVideosWidget.onVideoClick = { result, v ->
            this@HomeFragment.context?.let { GlobalClass(it).subjectid = result.subjectId.toInt() }
            startActivity(
                Intent(
                    mBaseContext,
                    StudentVideoViewActivity::class.java
                ).putExtra("videoUrl", result.url)
                    .putExtra("resourceName", result.name)
                    .putExtra("playTime", result.playTime)
                    .putExtra("resumeTime", result.resumeAt.toLong())
                    .putExtra("chapterId", result.chapterId.toInt())
                    .putExtra("resourceId", result.resourceId.toInt())
                    .putExtra("offline_path", "")
                    .putExtra("subject_name", result.subject)
                    .putExtra("subjectId", result.subjectId.toInt())
            )
        }

        // Opens the test highlights screen in review mode for the tapped test, passing its review
        // id, test id and name.
        recentlyWidget.onRecentTestClick = { result, v ->

            startActivity(
                Intent(mBaseContext, PreTestHighlightsActivity::class.java)
                    .putExtra("review", result.reviewId)
                    .putExtra("testId", result.testId)
                    .putExtra("testName", result.name)
                    .putExtra("isReview", true)
            )
        }

        subjectWidget.onViewAllClick = NavLearnAction(view)

        // Each More link opens HomeDetailActivity with the tapped tag as homeType, but only when
        // the tag matches that widget's own section; other tags do nothing.
        trendingChapterWidget.onMoreClick = {
            if (it == Constants.TAG_TRENDING_CHAPTERS)
                startActivity(
                    Intent(
                        mBaseContext,
                        HomeDetailActivity::class.java
                    ).putExtra("homeType", it)
                )
        }


        recentlyWidget.onMoreClick = {
            if (it == Constants.TAG_RECENT_TEST)
                startActivity(
                    Intent(
                        mBaseContext,
                        HomeDetailActivity::class.java
                    ).putExtra("homeType", it)
                )
        }

        trendingVideosWidget.onMoreClick = {
            if (it ==Constants.TAG_TRENDING_VIDEOS)
                startActivity(
                    Intent(
                        mBaseContext,
                        HomeDetailActivity::class.java
                    ).putExtra("homeType", it)
                )
        }


        // Banner index 0 shares the app, 1 opens the store listing and 2 opens the subscription
        // screen; each logs its own banner event, and any other index does nothing.
        sliderWidget.onBannerClick = {
           when(it){
                0 ->{
                    shareApp()
                    BaseActivity.instance?.pushEvent("home-banner"+"-share")
                }
               1 ->{
                   // The market scheme needs a store app; when none can handle it,
                   // ActivityNotFoundException switches to the store's web page for the same
                   // package.
                   try {
                       startActivity(
                           Intent(
                               Intent.ACTION_VIEW,
                               Uri.parse("market://details?id=" + activity?.packageName)
                           )
                       )
                   } catch (anfe: ActivityNotFoundException) {
                       startActivity(
                           Intent(
                               Intent.ACTION_VIEW,
                               Uri.parse("https://play.google.com/store/apps/details?id=" + activity?.packageName)
                           )
                       )
                   }
                   BaseActivity.instance?.pushEvent("home-banner"+"-rate-us")
               }

               2 ->{
                   startActivity(Intent(activity as Context, SubscribeNowActivity::class.java))
                   BaseActivity.instance?.pushEvent("home-banner"+"-subscription")
               }
           }
        }


        // Receives whether subject data already exists locally: with none it always fetches, and
        // with data it fetches only when htVisiblePosition holds true for SUBJECTS, so a missing
        // or false entry skips the request.
        mLearnDataViewModel.isSubjectExistData = {
            if (!it)
                getSubjectAllDetails()
            else{
                val visible = htVisiblePosition[SUBJECTS]
                visible?.let {visible1->
                    if (visible1)
                        getSubjectAllDetails()
                }
            }
        }

        // Marks the source as top_menu before opening live classes.
        linearLiveClass.setOnClickListener {
            Constants.source ="top_menu"
            startActivity(Intent(mBaseContext, LiveClassesActivity::class.java))
        }



        // Layout rows go to HomeScreenObserver; each of the three observers below decodes one
        // tag's JSON and fills one widget.
        mHomeDataViewModel.getData(globalClass.studentId.toLong(), Constants.TAG_LAYOUT)
            .observe(viewLifecycleOwner, HomeScreenObserver(this))

        mHomeDataViewModel.getData(globalClass.studentId.toLong(), Constants.TAG_TRENDING_CHAPTERS)
            .observe(viewLifecycleOwner, object : Observer<HomeScreenEntity> {
                // A null row or a row without data is skipped, and the tag is checked again before
                // decoding.
                override fun onChanged(t: HomeScreenEntity?) {
                    if (t != null) {
                        t.data?.let {
                            if (t.tag == Constants.TAG_TRENDING_CHAPTERS) {
                                // The anonymous TypeToken keeps the generic ArrayList element
                                // type, which Gson needs to build TrendingChapters objects rather
                                // than plain maps.
                                val response = Gson().fromJson(it, object : TypeToken<ArrayList<TrendingChapters>>() {}.type) as ArrayList<TrendingChapters>
                                trendingChapterWidget.setTrendingChaptersData(response)
                            }
                        }
                    }
                }

            })

        mHomeDataViewModel.getData(globalClass.studentId.toLong(), Constants.TAG_TRENDING_VIDEOS)
            .observe(viewLifecycleOwner, object : Observer<HomeScreenEntity> {
                override fun onChanged(t: HomeScreenEntity?) {
                    if (t != null) {
                        t.data?.let {
                            if (t.tag == Constants.TAG_TRENDING_VIDEOS) {
                                // Same decode as for trending chapters, with TrendingVideos as the
                                // element type.
                                val response = Gson().fromJson(it, object : TypeToken<ArrayList<TrendingVideos>>() {}.type) as ArrayList<TrendingVideos>
                                trendingVideosWidget.setTrendingVideosData(response)
                            }
                        }
                    }
                }

            })

        mHomeDataViewModel.getData(globalClass.studentId.toLong(), Constants.TAG_RECENT_TEST)
            .observe(viewLifecycleOwner, object : Observer<HomeScreenEntity> {
                override fun onChanged(t: HomeScreenEntity?) {
                    if (t != null) {
                        t.data?.let {
                            if (t.tag == Constants.TAG_RECENT_TEST) {
                                // The shimmer is swapped for the real panel when the
                                // recent-tests row (204) arrives, or when the recent-tests
                                // fetch fails.
                                if (shimmerLayout.visibility != View.GONE)
                                    shimmerLayout.visibility = View.GONE
                                if (panelData.visibility != View.VISIBLE)
                                    panelData.visibility = View.VISIBLE

                                val response = Gson().fromJson(it, object : TypeToken<ArrayList<RecentTest>>() {}.type) as ArrayList<RecentTest>
                                recentlyWidget.setRecenttest(response)
                            }
                        }
                    }
                }

            })

    }

    /**
     * Adds the four placeholders in display order (subjects, trending chapters, trending videos,
     * recent tests), each styled by its section code, then starts the layout fetch and wires the
     * search card. It must run only once per view, since adding a view that already has a parent
     * throws.
     */
    private fun addShimmer() {

        shimmerPanelMain.addView(shimmerSubjectWidget)
        shimmerSubjectWidget.setUi(SUBJECTS)

        shimmerPanelMain.addView(shimmerTrendingChapterWidget)
        shimmerTrendingChapterWidget.setUi(TRENDING_CHAPTERS)

        shimmerPanelMain.addView(shimmerTrendingVideosWidget)
        shimmerTrendingVideosWidget.setUi(TRENDING_VIDEOS)

        shimmerPanelMain.addView(shimmerRecentlyWidget)
        shimmerRecentlyWidget.setUi(RECENTLY_TAKEN_TESTS)

        getHomeLayoutPosition()

        cardViewSearch.setOnClickListener(SearchClickListener)
    }

    /**
     * Shows the placeholders and hides the data panel, then observes the student row; each
     * non-null emission sets the greeting and class label, stores the class name and requests the
     * layout again.
     */
    fun getStudentData(){
        addShimmer()

        // The placeholder stays up and the data panel stays hidden until the 204 observer or a
        // failed recent-tests fetch replaces them.
        shimmerLayout.visibility = View.VISIBLE
        panelData.visibility = View.GONE
        studentViewModel.getStudent(globalClass.userId).observe(viewLifecycleOwner, object : Observer<StudentEntity> {
            override fun onChanged(t: StudentEntity?) {
               if(t!=null) {
                    userName.text = "Hi, "+t.first_name
                    // The class label comes from classArray by cMSClassId, not from the student
                    // row; reading className back stores the exact shown text in globalClass.
                    className.text = classArray.get(globalClass.cMSClassId-1)
                    globalClass.className = className.text.toString()
                    getHomeLayoutPosition()
                }
            }
        })
    }

    /**
     * Shows the host bottom bar and clears the visibility table, so existing subject data is not
     * fetched again until SUBJECTS is marked true. It then restarts the shimmer; the ?. call skips
     * it when the view lookup yields null.
     */
    override fun onResume() {
        super.onResume()
        StudentHomeActivity.navView.visibility = View.VISIBLE
        htVisiblePosition.clear()
        shimmerLayout?.startShimmer()

    }

    /**
     * Stops the shimmer animation while paused; onResume starts it again.
     */
    override fun onPause() {
        super.onPause()
        shimmerLayout?.stopShimmer()
    }

    /**
     * Fetches section positions from the base URL with the bearer token, stores the layout list as
     * JSON under TAG_LAYOUT and leaves rendering to that tag's observer.
     */
    private fun getHomeLayoutPosition(){
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        responseLayout  = mAPIService.getHomeLayoutPosition("Bearer "+globalClass.accessToken,"application/json")

        responseLayout?.enqueue(object : Callback<HomeLayouts> {
            override fun onFailure(call: Call<HomeLayouts>, t: Throwable) {
                try {
                    // Only a missing host is reported, as a no-internet message on mainView, and
                    // other failures are dropped; the try block also catches getString throwing
                    // once the fragment is detached.
                    if(t is UnknownHostException) {
                        activity?.let {
                            it.makeException(Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onResponse(call: Call<HomeLayouts>, response: Response<HomeLayouts>) {
                try {
                    if (response.isSuccessful) {
                        val homeLayout: HomeLayouts? = response.body()
                        // A successful response with a null body stores nothing.
                        if(homeLayout!=null) {
                            val response = Gson().toJson(
                                homeLayout.data.layout
                            )
                            insertDataInDatabase(response, Constants.TAG_LAYOUT)
                        }
                    } else {
                        // Error bodies are parsed as FailResponse and its code and message are
                        // shown; string() consumes the body, so it is read only once.
                        val errorBody = response.errorBody()
                        errorBody?.let {
                            val responseBody: FailResponse? =
                                Gson().fromJson(errorBody.string(), FailResponse::class.java)
                            if (responseBody != null)
                                activity?.let { it1 ->
                                    it1.makeException(responseBody.code,
                                        responseBody.message, mainView
                                    )
                                }
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Wraps one section's JSON in a HomeScreenEntity for the current student and tag; the observer
     * registered for that tag in populateUI then receives the row.
     */
    private fun insertDataInDatabase(data: String, tag: Long){
        val entity = HomeScreenEntity()
        entity.studentId = globalClass.studentId.toLong()
        entity.tag = tag
        entity.data = data
        mHomeDataViewModel.insertData(entity,globalClass.studentId.toLong(),tag)
    }

    /**
     * Unlike the other fetches this one goes to the CMS URL with board and CMS class ids and sends
     * no token; SubjectAllDetailsCallback handles the reply.
     */
    private fun getSubjectAllDetails(){
        val params = HomeParams(boardId = globalClass.boardId.toLong(), classId = globalClass.cMSClassId.toLong())
        callSubject =
            ApiUtils.getAPIService(globalClass.cmsUrl).getSubjectChapterResourceTestList(params)
        callSubject?.enqueue(SubjectAllDetailsCallback(this))
    }

    /**
     * For each subject it serializes the whole chapter list and inserts it keyed by student and
     * subject id, once per chapter entry. Subjects with null or empty chapter lists write nothing.
     * The return value is always 0L.
     */
    internal fun insertAllChapter(it: SubjectListHomeResponse):Long{
        it.subjects.forEachIndexed { index, s ->
            s.chapters?.forEachIndexed { index, d ->
                val learnEntity = LearnEntity()
                learnEntity.studentId = globalClass.studentId.toLong()
                learnEntity.subjectIId = s.subject_id.toLong()
                learnEntity.data = Gson().toJson(s.chapters)
                mLearnDataViewModel.insertSubjectData(learnEntity,globalClass.studentId.toLong(),s.subject_id.toLong())
            }
        }
        return  0L
    }

    /**
     * Sends the plain classId rather than cMSClassId, with the base URL and token; a successful
     * body's trendingChapters list is stored under TAG_TRENDING_CHAPTERS for its observer.
     */
    internal fun getTrendingChapters(){
        val mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        callChapter  = mAPIService.getTrendingChapters("Bearer "+globalClass.accessToken,"application/json",boardId = globalClass.boardId.toLong(),classId = globalClass.classId.toLong())

        callChapter?.enqueue(object : Callback<TrendingChaptersResponse> {
            override fun onFailure(call: Call<TrendingChaptersResponse>, t: Throwable) {
                try {
                    if(t is UnknownHostException) {
                        activity?.let {
                            it.makeException(Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<TrendingChaptersResponse>,
                response: Response<TrendingChaptersResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            val response = Gson().toJson(
                                body.mData.trendingChapters
                            )

                            insertDataInDatabase(response, Constants.TAG_TRENDING_CHAPTERS)

                        }
                    } else {
                        val errorBody = response.errorBody()
                        errorBody?.let {
                            val responseBody: FailResponse? =
                                Gson().fromJson(errorBody.string(), FailResponse::class.java)
                            if (responseBody != null)
                                activity?.let { it1 ->
                                    it1.makeException(responseBody.code,
                                        responseBody.message, mainView
                                    )
                                }
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Same flow as getTrendingChapters, storing trendingVideos under TAG_TRENDING_VIDEOS.
     */
    internal fun getTrendingVideos(){
        val mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        callVideo  = mAPIService.getTrendingVideo("Bearer "+globalClass.accessToken,"application/json",boardId = globalClass.boardId.toLong(),classId = globalClass.classId.toLong())

        callVideo?.enqueue(object : Callback<TrendingVideosResponse> {
            override fun onFailure(call: Call<TrendingVideosResponse>, t: Throwable) {
                try {
                    if(t is UnknownHostException) {
                        // Here the no-internet message is also skipped when mainView is null.
                        if (mainView != null)
                            activity?.let {
                                it.makeException(Constants.NO_INTERNET,
                                    getString(R.string.no_internet_available),
                                    mainView
                                )
                            }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<TrendingVideosResponse>,
                response: Response<TrendingVideosResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        if (body != null) {
                            val response = Gson().toJson(
                                body.mData.trendingVideos
                            )

                            insertDataInDatabase(response, Constants.TAG_TRENDING_VIDEOS)

                        }
                    } else {
                        val errorBody = response.errorBody()
                        errorBody?.let {
                            val responseBody: FailResponse? =
                                Gson().fromJson(errorBody.string(), FailResponse::class.java)
                            if (responseBody != null)
                                activity?.let { it1 ->
                                    it1.makeException(responseBody.code,
                                        responseBody.message, mainView
                                    )
                                }
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Same flow for recentTests under TAG_RECENT_TEST, except that a failed or unsuccessful call
     * also ends the loading state, so the panel shows without recent-test data.
     */
    internal fun getRecentTest(){
        val mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        callRecentTest  = mAPIService.getRecentTest("Bearer "+globalClass.accessToken,"application/json",boardId = globalClass.boardId.toLong(),classId = globalClass.classId.toLong())

        callRecentTest?.enqueue(object : Callback<RecentTestResponse> {
            override fun onFailure(call: Call<RecentTestResponse>, t: Throwable) {
                try {
                    // Cancellation from onDestroyView also arrives here; the view swap runs only
                    // for calls that were not canceled, while the views still exist.
                    if (!call.isCanceled) {
                        shimmerLayout?.visibility = View.GONE
                        panelData?.visibility = View.VISIBLE
                    }
                    if(t is UnknownHostException) {
                        activity?.let {
                            it.makeException(Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            override fun onResponse(
                call: Call<RecentTestResponse>,
                response: Response<RecentTestResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        val body = response.body()
                        // A successful response with a null body stores nothing, so the
                        // placeholders stay until a stored row arrives.
                        if (body != null) {
                            val response = Gson().toJson(
                                body.mData.recentTests
                            )

                            insertDataInDatabase(response, Constants.TAG_RECENT_TEST)

                        }
                    } else {
                        // An HTTP error ends loading the same way before its error body is shown.
                        shimmerLayout?.visibility = View.GONE
                        panelData?.visibility = View.VISIBLE
                        val errorBody = response.errorBody()
                        errorBody?.let {
                            val responseBody: FailResponse? =
                                Gson().fromJson(errorBody.string(), FailResponse::class.java)
                            if (responseBody != null)
                                activity?.let { it1 ->
                                    it1.makeException(responseBody.code,
                                        responseBody.message, mainView
                                    )
                                }
                        }
                    }
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        })

    }



    /**
     * Cancels every pending call before the view is torn down; Retrofit then reports each canceled
     * call through onFailure instead of onResponse.
     */
    override fun onDestroyView() {
        callSubject?.cancel()
        callChapter?.cancel()
        callVideo?.cancel()
        callRecentTest?.cancel()
        responseLayout?.cancel()
        super.onDestroyView()
    }

    /**
     * Opens a chooser for a plain-text share whose subject is the app name; any exception, such as
     * from a detached fragment, is swallowed and nothing opens.
     */
    private fun shareApp() {
        try {
            val i = Intent(Intent.ACTION_SEND)
            i.type = "text/plain"
            i.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
            var shareText = "Got this interesting App for learning. iKen brings to you the interesting way of studying." +
                    "Download App http://app-link.example/download"
            i.putExtra(Intent.EXTRA_TEXT, shareText)
            startActivity(Intent.createChooser(i, "choose one"))
        } catch (e: Exception) {
        }
    }

    /**
     * Logs a Book event carrying the class name that getStudentData stored in globalClass.
     */
    private fun setEvent() {
        val bookMap = HashMap<String, String>()
        bookMap["class"] = globalClass.className.toString()
        BaseActivity.instance?.pushEvent("Book", bookMap)
    }

}
