/*
 * Runs the student's home screen. It sets up the bottom navigation, the side drawer with its
 * header and menu list, and the toolbar icons. It then watches the local student record to fill
 * the drawer header, store the access token and ask the server whether to show the account
 * switcher. At the same time it pulls subject, chapter and resource progress from the server into
 * local tables through the progress view models. Drawer and menu choices open other activities,
 * and logout signs out on the server before wiping local data. Two global callbacks are installed
 * on create and released on destroy only if this instance still owns them.
 */
package com.selsatec.iken.student.homeScreen

import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.net.Uri
import android.os.Handler
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupWithNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.ChapterProgressEntity
import com.selsatec.iken.extensions.database.entity.ResourceProgressEntity
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.entity.SubjectProgressEntity
import com.selsatec.iken.extensions.database.ikenDB
import com.selsatec.iken.extensions.database.viewModel.ChapterProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.ConversationViewModel
import com.selsatec.iken.extensions.database.viewModel.FeedViewModel
import com.selsatec.iken.extensions.database.viewModel.MessageViewModel
import com.selsatec.iken.extensions.database.viewModel.ResourceProgressViewModel
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.extensions.database.viewModel.SubjectProgressViewModel
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.mainSnackView
import com.selsatec.iken.extensions.onSnackBarCallback
import com.selsatec.iken.student.MainActivity
import com.selsatec.iken.student.homeScreen.ui.addParent.ParentListActivity
import com.selsatec.iken.student.homeScreen.ui.bookmarks.BookmarksActivity
import com.selsatec.iken.student.homeScreen.ui.books.BooksActivity
import com.selsatec.iken.student.homeScreen.ui.chat.ChatActivity
import com.selsatec.iken.student.homeScreen.ui.downloads.DownloadsActivity
import com.selsatec.iken.student.homeScreen.ui.feedback.FeedbackActivity
import com.selsatec.iken.student.homeScreen.ui.learn.models.ChapterProgressModel
import com.selsatec.iken.student.homeScreen.ui.learn.models.ChapterUsageModel
import com.selsatec.iken.student.homeScreen.ui.liveclasses.LiveClassesActivity
import com.selsatec.iken.student.homeScreen.ui.notifications.NotificationsActivity
import com.selsatec.iken.student.homeScreen.ui.profile.StudentProfileActivity
import com.selsatec.iken.student.homeScreen.ui.profile.model.AppUpdateResponse
import com.selsatec.iken.student.homeScreen.ui.settings.SettingsActivity
import com.selsatec.iken.student.homeScreen.ui.subscribenow.SubscribeNowActivity
import com.selsatec.iken.student.homeScreen.ui.teamscondition.WebViewActivity
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.selsatec.iken.student.onboarding.model.LoginSuccessResponse
import com.selsatec.iken.student.onboarding.model.MultipleProfileResponse
import com.selsatec.iken.student.onboarding.multipleaccount.MultipleAccountActivity

import java.net.UnknownHostException

import kotlin.math.roundToInt

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class StudentHomeActivity
    : BaseActivity(),
        NavigationView.OnNavigationItemSelectedListener {

    // Views held statically so they can be reached without an instance of this activity. Each
    // lateinit view is assigned in onCreate, and reading one before that throws
    // UninitializedPropertyAccessException.
    companion object {
        lateinit var image_toggle_menu: FloatingActionButton
        lateinit var iv_back: FloatingActionButton
        lateinit var image_filter: ImageView
        lateinit var image_filterActive: ImageView
        lateinit var notification_Active: ImageView
        lateinit var chat_Active: ImageView
        lateinit var ivChat: FrameLayout
        lateinit var ivNotification: FrameLayout
        lateinit var navView: BottomNavigationView
        lateinit var ivHeader: ImageView
        lateinit var drawerLayout: DrawerLayout
        /**
         * Starts on the home tab. Nothing in this class writes it again.
         */
        var selectedId: Int = R.id.nav_home
    }

    // Stays 0 until onCreate copies it from globalClass. Its accessors are renamed on the JVM, where
    // getUserId() is the framework's own (Context).
    @get:JvmName("getStudentUserId") @set:JvmName("setStudentUserId")
    var userId: Int = 0

    lateinit var globalClass: GlobalClass
    lateinit var drawerNavView: NavigationView
    // Backs the drawer's recyclerViewMenu and reports taps through its onClickMenu lambda, which
    // onCreate assigns.
    internal lateinit var mMenuAdapter: MenuAdapter
    // Taken from the observed student row and passed as an extra to MultipleAccountActivity. It
    // stays empty until the observer first delivers a row.
    internal var mobileNumber = ""
    // Written by the student observer and also copied into globalClass. logoutDialog sends
    // whatever value this field holds when Yes is pressed.
    var accessToken = ""

    internal lateinit var messageViewModel: MessageViewModel
    private lateinit var conversationViewModel: ConversationViewModel
    private lateinit var imageChat: ImageView
    private lateinit var mSubjectProgressViewModel: SubjectProgressViewModel
    private lateinit var mChapterProgressViewModel: ChapterProgressViewModel
    private lateinit var mResourceProgressViewModel: ResourceProgressViewModel
    // Nullable, and every request goes through ?. calls, so a null service skips the request with
    // no callback and no message.
    private var mAPIService: Api? = null
    private lateinit var studentViewModel: StudentViewModel
    private lateinit var feedViewModel: FeedViewModel

    private lateinit var appBarConfiguration: AppBarConfiguration
    // Remembers the exact lambda this instance put into Constants.onChatSeen, so onDestroy can
    // compare by identity before clearing it.
    private var chatSeenCallback: Any? = null
    // Same identity guard for the global onSnackBarCallback slot.
    private var snackBarCallback: Any? = null

    // Setup order matters. View models and userId come before the student observer that uses them.
    // The update dialog is built before checkUpdate can show it. The static views are assigned
    // before any listener touches them.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_home)
        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass.baseUrl)
        messageViewModel = ViewModelProvider(this).get(MessageViewModel::class.java)
        conversationViewModel = ViewModelProvider(this).get(ConversationViewModel::class.java)
        globalClass.openChatId = -1
        // Must precede getStudent(userId) below; until this copy the field is 0.
        userId = globalClass.userId
        mSubjectProgressViewModel = ViewModelProvider(this).get(SubjectProgressViewModel::class.java)
        mChapterProgressViewModel = ViewModelProvider(this).get(ChapterProgressViewModel::class.java)
        mResourceProgressViewModel = ViewModelProvider(this).get(ResourceProgressViewModel::class.java)
        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        feedViewModel = ViewModelProvider(this).get(FeedViewModel::class.java)
        drawerLayout = findViewById(R.id.drawer_layout)
        navView = findViewById(R.id.nav_views)
        drawerNavView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        val header: View = drawerNavView.getHeaderView(0)
        val imageProfile = header.findViewById<ImageView>(R.id.profileImage)
        val textViewName = header.findViewById<TextView>(R.id.textviewStudentName)
        val textViewSchool = header.findViewById<TextView>(R.id.textViewSchoolName)
        val textViewClass = header.findViewById<TextView>(R.id.textViewClass)
        val textViewBoard = header.findViewById<TextView>(R.id.textviewBoard)
        val headerProfile = header.findViewById<RelativeLayout>(R.id.relativeBack)
        val editProfile = header.findViewById<RelativeLayout>(R.id.relativeEditProfile)
        // Creates the dialog ahead of the request so the response callback only has to fill in the
        // title and text and show it.
        updateDialog(this)
        checkUpdate()

        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerViewMenu).layoutManager = layoutManager
        mMenuAdapter = MenuAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerViewMenu).adapter = mMenuAdapter
        // A null tint list makes the bottom bar draw each icon in its own colours rather than a
        // single tint.
        navView.itemIconTintList = null
        val csl: ColorStateList? = null
        image_toggle_menu = findViewById(R.id.iv_toggle)
        iv_back = findViewById(R.id.iv_back)
        image_filter = findViewById(R.id.iv_filter)
        image_filterActive = findViewById(R.id.filterActive)
        notification_Active = findViewById(R.id.notificationActive)
        chat_Active = findViewById(R.id.chatActive)
        ivChat = findViewById(R.id.chatFrame)
        ivNotification = findViewById(R.id.frameNotification)
        ivHeader = findViewById(R.id.iv_header)
        drawerNavView.setNavigationItemSelectedListener(this)
        // These five destinations count as top level, so navigateUp shows no up arrow for them. A
        // null openable layout means up never opens the drawer.
        appBarConfiguration = AppBarConfiguration.Builder(
                R.id.nav_feed, R.id.nav_test, R.id.nav_learn, R.id.nav_stats, R.id.nav_home)
                .setOpenableLayout(null)
                .build()
        navView.setupWithNavController(navController)
        // Marks the home tab explicitly so the bar shows it as selected from the first frame.
        navView.menu.findItem(R.id.nav_home).isChecked = true
        drawerNavView.itemIconTintList = csl
        image_toggle_menu.visibility = View.VISIBLE
        iv_back.visibility = View.GONE
        image_toggle_menu.setOnClickListener {
            drawerLayout.openDrawer(GravityCompat.START)
        }


        // With a reselect listener set, tapping the tab that is already selected goes to this
        // empty block. The navigation controller is not called again, so the current screen is not
        // rebuilt.
        navView.setOnNavigationItemReselectedListener { }

        // This try covers only registering the observer. The lambda runs later on each emission,
        // so an exception inside it is not caught here.
        try {
            // LiveData emits now and again whenever this student's row changes. Each emission
            // refreshes the header, the token and the switch-account check.
            studentViewModel.getStudent(userId).observe(this, Observer<StudentEntity> { students ->
                if (students != null) {
                    mobileNumber = students.mobile_no
                    textViewName.text = students.first_name + " " + students.last_name
                    // A school_id of 76 hides the school line whatever the name is. For any other
                    // id, a name equal to "" hides the line and anything else shows it.
                    if (students.school_id == 76) {
                        textViewSchool.visibility = View.GONE
                    } else {
                        if (students.school_name == "") {
                            textViewSchool.visibility = View.GONE
                        } else {
                            textViewSchool.visibility = View.VISIBLE
                            textViewSchool.text = students.school_name
                        }
                    }
                    textViewClass.text = students.class_name
                    textViewBoard.text = students.board_name
                    // A blank stream is stored as "NA", so later readers of streamName always get
                    // a non-empty value.
                    globalClass.streamName = if(students.stream.isEmpty()) "NA" else students.stream
                    // Both Glide caches are skipped, so a new picture stored under the same URL is
                    // fetched fresh on every emission instead of an old copy being shown.
                    Glide.with(applicationContext)
                            .load(students.profile_picture)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .apply(RequestOptions().centerCrop())
                            .apply(RequestOptions().circleCrop())
                            .into(imageProfile)
                    accessToken = students.access_token
                    globalClass.accessToken = accessToken
                    // Runs on every emission, so each change to the student row triggers another
                    // request to the server.
                    getMultipleAccountOrNot(students.access_token, students.student_id)

                }
            })
        } catch (e: Exception) {
        }

        headerProfile.setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            startActivity(Intent(applicationContext, StudentProfileActivity::class.java))
        }

        editProfile.setOnClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            startActivity(Intent(applicationContext, StudentProfileActivity::class.java))
        }

        // A global hook that other screens can fire. Only a true argument clears the chat badge
        // and recounts.
        Constants.onChatSeen = {
            if(it){
                countAtSeen()
            }
        }
        chatSeenCallback = Constants.onChatSeen

        ivNotification.setOnClickListener {
            startActivity(Intent(this,NotificationsActivity::class.java))
        }

        ivChat.setOnClickListener {
            startActivity(Intent(this,ChatActivity::class.java))
        }

        val mainView = findViewById<RelativeLayout>(R.id.mainView)
        val params: DrawerLayout.LayoutParams = mainView.layoutParams as DrawerLayout.LayoutParams
        // Reserves room above an open snackbar by giving the main view a bottom margin of 22 dp.
        // For example, at density 2.0 that is 44 px, and at 2.625 it is 57.75, which rounds to 58
        // px. A closed snackbar resets the margin to 0.
        onSnackBarCallback = { isOpen: Boolean ->
            if (isOpen) {
                params.setMargins(
                        0,
                        0,
                        0,
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                22f,
                                resources.displayMetrics
                         ).roundToInt()
                )
            } else {
                params.setMargins(0, 0, 0, 0)
            }
            findViewById<RelativeLayout>(R.id.mainView).layoutParams = params
        }
        snackBarCallback = onSnackBarCallback
        // Both requests read the token, board and class from globalClass as they stand at this
        // moment. The observer above writes the token later and asynchronously, so these calls get
        // any earlier stored value.
        getSubjectAndChapterProgress()
        getResourceProgress()
        // Maps a tapped row to a screen position and then to a NavigationMenu value. The drawer
        // closes first, and each branch records an event through pushEvent before acting. A value
        // with no branch does nothing beyond closing the drawer.
        mMenuAdapter.onClickMenu = { position: Int ->
            drawerLayout.closeDrawer(GravityCompat.START)
            val screenPosition = mMenuAdapter.getScreenPosition(position)
            val navigationMenu = mMenuAdapter.getNavigationMenu(screenPosition)
            val title = ""
            when (navigationMenu) {
                NavigationMenu.LIVE_CLASSES -> {
                    pushEvent(title)
                    Constants.source = "bottom_navigation"
                    startActivity(Intent(applicationContext,LiveClassesActivity::class.java))
                }
                NavigationMenu.CHAT -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,ChatActivity::class.java))
                }
                NavigationMenu.NOTIFICATIONS -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,NotificationsActivity::class.java))
                }
                NavigationMenu.SETTINGS -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,SettingsActivity::class.java))
                }
                NavigationMenu.DOWNLOADS -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,DownloadsActivity::class.java))
                }
                NavigationMenu.BOOKMARK -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,BookmarksActivity::class.java))
                }
                NavigationMenu.FEEDBACK -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,FeedbackActivity::class.java))
                }
                NavigationMenu.SUBSCRIBE_NOW -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,SubscribeNowActivity::class.java))
                }
                NavigationMenu.ADD_PARENT -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,ParentListActivity::class.java))
                }
                NavigationMenu.SWITCH_ACCOUNT -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,MultipleAccountActivity::class.java)
                    .putExtra("mobileNumber",mobileNumber))
                }
                NavigationMenu.SHARE -> {
                    pushEvent(title)
                    shareApp()
                }
                NavigationMenu.BOOKS -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,BooksActivity::class.java))
                }
                NavigationMenu.TEACHERS_CONDITION -> {
                    pushEvent(title)
                    startActivity(Intent(applicationContext,WebViewActivity::class.java)
                            .putExtra("url","https://learnapp.example/app_faq/faq/termsofuse.html"))
                }
                NavigationMenu.LOGOUT -> {
                    pushEvent(title)
                    logoutDialog()
                }
            }
        }

        // The button sits outside the drawer and opens the expert screen directly, without closing
        // anything or recording an event.
        findViewById<Button>(R.id.talkToAnExpert).setOnClickListener{
            startActivity(Intent(this,TalkToAnExpertActivity::class.java))
        }
    }

    // Hides the chat badge at once on the main thread. It then hands the counting to the top-level
    // countAtSeen(context) on GlobalScope, which is not tied to this activity's lifecycle.
    private fun countAtSeen() {
        chat_Active.visibility = View.GONE
        GlobalScope.launch { countAtSeen(this@StudentHomeActivity) }
    }

    // Lets the navigation controller handle up first, using the top-level set from onCreate. It
    // falls back to the default only when there is nowhere to go up to.
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }

    // Handles taps on the drawer's own menu items.
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The action is posted 200 ms ahead, while closeDrawer below starts right away. The drawer
        // therefore begins closing before the new screen opens.
        Handler().postDelayed({
            when (item.itemId) {
                R.id.nav_live_classes -> {
                    // Making the item non-checkable stops the drawer from keeping it highlighted
                    // after the user comes back. The logout branch skips this step.
                    item.isCheckable = false
                    Constants.source = "left_navigation"
                    startActivity(Intent(applicationContext,LiveClassesActivity::class.java))
                }
                R.id.nav_chat -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,ChatActivity::class.java))
                }
                R.id.nav_notification -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,NotificationsActivity::class.java))
                }
                R.id.nav_feedback -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,FeedbackActivity::class.java))
                }
                R.id.nav_bookmarks -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,BookmarksActivity::class.java))
                }
                R.id.nav_setting -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,SettingsActivity::class.java))
                }
                R.id.nav_subscribenow -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,SubscribeNowActivity::class.java))
                }
                R.id.nav_addparents -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,ParentListActivity::class.java))
                }
                R.id.nav_switchaccount -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,MultipleAccountActivity::class.java)
                            .putExtra("mobileNumber",mobileNumber))
                }
                R.id.nav_download -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,DownloadsActivity::class.java))
                }
                R.id.nav_books -> {
                    item.isCheckable = false
                    startActivity(Intent(applicationContext,BooksActivity::class.java))
                }
                R.id.nav_share -> {
                    item.isCheckable = false
                    shareApp()
                }
                R.id.nav_tc -> {
                    item.isCheckable = false
                    pushEvent("Tearms-&-Condition")
                    startActivity(Intent(applicationContext,WebViewActivity::class.java)
                            .putExtra("url","https://learnapp.example/app_faq/faq/termsofuse.html"))
                }
                R.id.nav_logout -> {
                    logoutDialog()
                }
            }
        }, 200)
        // Runs before the delayed block, because posting does not wait.
        drawerLayout.closeDrawer(GravityCompat.START)

        // Returning true reports the selection as handled.
        return true
    }

    // Shows or hides the drawer's switch-account item from the server's has_multiple_profiles
    // flag.
    private fun getMultipleAccountOrNot(accessToken: String, studentId: Int) {
        mAPIService?.getMultipleAccountOrNot("Bearer $accessToken", "application/json", studentId)
                ?.enqueue(object : Callback<MultipleProfileResponse> {
                    override fun onFailure(call: Call<MultipleProfileResponse>, t: Throwable) {
                        try {
                            // Only an unreachable host produces a message. Any other transport
                            // failure ends here silently.
                            if (t is UnknownHostException) {
                                this@StudentHomeActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.moviesRootLayout))
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }

                    override fun onResponse(call: Call<MultipleProfileResponse>, response: Response<MultipleProfileResponse>) {
                        try {
                            if (response.isSuccessful) {
                                // The !! throws when the body, data or flag is missing. The catch
                                // below only prints that exception, and the item keeps its current
                                // visibility.
                                drawerNavView.menu.findItem(R.id.nav_switchaccount).isVisible = response.body()?.data?.has_multiple_profiles!!
                            } else {
                                // Error bodies are parsed as FailResponse JSON, and its code and
                                // message are shown through makeException. If the body is missing
                                // or not valid JSON, nothing is shown.
                                val errorResponse = response.errorBody()?.run {
                                    Gson().fromJson<FailResponse>(string(), FailResponse::class.java)
                                }
                                errorResponse?.run {
                                    this@StudentHomeActivity.makeException(code, message, findViewById(R.id.moviesRootLayout))
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                })
    }

    // Signs out on the server first. Local data is cleared only after a successful response, so a
    // failed call leaves the user logged in on this device.
    private fun accountLogout(accessToken: String) {
        mAPIService?.logout("Bearer $accessToken", "application/json")
                ?.enqueue(object : Callback<LoginSuccessResponse> {
                    override fun onFailure(call: Call<LoginSuccessResponse>, t: Throwable) {
                        try {
                            if (t is UnknownHostException) {
                                this@StudentHomeActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.moviesRootLayout))
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }

                    override fun onResponse(call: Call<LoginSuccessResponse>, response: Response<LoginSuccessResponse>) {
                        try {
                            if (response.isSuccessful) {
                                // The table wipe is started but not awaited. MainActivity may open
                                // while it is still running on the io scheduler.
                                val database = ikenDB.getDatabase(this@StudentHomeActivity)
                                // Wipe the local database off the main thread
                                Observable.fromCallable { database.clearAllTables() }
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(
                                                { }, { it.printStackTrace() }, { }
                                        )

                                globalClass.clearStoredValues()
                                // NEW_TASK together with CLEAR_TASK drops every activity in the
                                // task, so back cannot return to this screen after logout.
                                startActivity(Intent(applicationContext, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                                finish()
                            } else {
                                val errorResponse = response.errorBody()?.run {
                                    Gson().fromJson<FailResponse>(string(), FailResponse::class.java)
                                }
                                errorResponse?.run {
                                    this@StudentHomeActivity.makeException(code, message, findViewById(R.id.moviesRootLayout))
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                })
    }

    // The dialog cannot be dismissed by back or an outside tap. Only Yes, which calls
    // accountLogout, or No closes it.
    fun logoutDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Are you sure logout this account?")
                .setCancelable(false)
                .setPositiveButton("Yes") { dialog, _ ->
                    dialog.dismiss()
                    accountLogout(accessToken)
                }
                .setNegativeButton("No") { dialog, _ ->
                    dialog.cancel()
                }
        val alert: AlertDialog = builder.create()
        alert.setTitle("Logout")
        alert.show()
    }


    // Built once by updateDialog and filled and shown only by checkUpdate's success path.
    private var mUpdateDialog: AlertDialog? = null

    // Builds the dialog that checkUpdate shows when the server asks for a newer version. It can
    // only be left through its button, which opens the store listing.
    private fun updateDialog(activity: StudentHomeActivity) {
        mUpdateDialog = AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton("Update") { _, _ ->
                    try {
                        // Tries the store app's market link first.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                    } catch (anfe: ActivityNotFoundException) {
                        // When no app handles the market scheme, the same listing opens as a web
                        // page.
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
                    }
                }
                .create()
    }

    // Asks v1/extras/updates whether this version must be updated. Failures are ignored.
    private fun checkUpdate() {
        mAPIService?.checkUpdate()?.enqueue(object : Callback<AppUpdateResponse> {
            override fun onFailure(call: Call<AppUpdateResponse>, t: Throwable) {
            }

            override fun onResponse(call: Call<AppUpdateResponse>, response: Response<AppUpdateResponse>) {
                val update = response.body()?.dataUpdate
                // The dialog appears only when the call succeeded, a dataUpdate object is present
                // and updateRequired is true. Since the dialog cannot be cancelled, its Update
                // button is the only way out.
                if (response.isSuccessful && update != null && update.updateRequired) {
                    mUpdateDialog?.setTitle(update.title)
                    mUpdateDialog?.setMessage(update.body)
                    mUpdateDialog?.show()
                }
            }
        })
    }

    // Sends a fixed plain-text message through the system chooser, using the app name as the
    // subject. Any exception, such as no target at all, is swallowed without feedback.
    fun shareApp() {
        try {
            val sharingIntent = Intent(Intent.ACTION_SEND)
            sharingIntent.type = "text/plain"
            val shareBody = "Got this interesting App for learning. LearnApp brings to you the interesting way of studying.Download App http://learnapp.example/download"
            val shareSub = resources.getString(R.string.app_name)
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(sharingIntent, "choose one"))
        } catch (e: Exception) {
        }

    }

    // Reassigns the shared snackbar host each time this screen returns to the front. It also
    // resets the chat badge and recount, as countAtSeen does.
    override fun onResume() {
        super.onResume()
        mainSnackView = findViewById<RelativeLayout>(R.id.mainView)
        countAtSeen()
    }

    // Clears each global slot only if it still holds this instance's lambda. If a newer activity
    // has already installed its own, that one is left in place.
    override fun onDestroy() {
        if (Constants.onChatSeen === chatSeenCallback) Constants.onChatSeen = {}
        if (onSnackBarCallback === snackBarCallback) onSnackBarCallback = {}
        super.onDestroy()
    }

    // Stores the server's per-subject and per-chapter progress as local rows keyed by the student,
    // board and class ids from globalClass. Each item becomes one insertData call.
    private fun getSubjectAndChapterProgress() {
        mAPIService?.getSubjectResourceProgress("Bearer ${globalClass.accessToken}", "application/json", globalClass.boardId, globalClass.classId)
                ?.enqueue(object : Callback<ChapterProgressModel> {
                    override fun onFailure(call: Call<ChapterProgressModel>, t: Throwable) {
                        try {
                            if (t is UnknownHostException) {
                                this@StudentHomeActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.moviesRootLayout))
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }

                    override fun onResponse(call: Call<ChapterProgressModel>, response: Response<ChapterProgressModel>) {
                        try {
                            if (response.isSuccessful) {
                                // Safe calls mean a missing body, data or list inserts nothing and
                                // raises no error.
                                response.body()?.data?.subjects?.forEach {
                                    val subjectProgressEntity = SubjectProgressEntity(
                                            globalClass.studentId,
                                            globalClass.boardId,
                                            globalClass.classId,
                                            it.subjectId,
                                            it.progress
                                    )
                                    mSubjectProgressViewModel.insertData(subjectProgressEntity)
                                }
                                response.body()?.data?.chapters?.forEach {
                                    val chapterProgressEntity = ChapterProgressEntity(
                                            globalClass.studentId,
                                            globalClass.boardId,
                                            globalClass.classId,
                                            it.subjectId,
                                            it.chapterId,
                                            it.progress
                                    )
                                    mChapterProgressViewModel.insertData(chapterProgressEntity)
                                }
                            } else {
                                val errorResponse = response.errorBody()?.run {
                                    Gson().fromJson<FailResponse>(string(), FailResponse::class.java)
                                }
                                errorResponse?.run {
                                    this@StudentHomeActivity.makeException(code, message, findViewById(R.id.moviesRootLayout))
                                }
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }
                })
    }

    // Stores one local row for each resource the server lists, keyed like the progress rows plus
    // subject, chapter and resource ids.
    private fun getResourceProgress() {
        mAPIService?.getResourceProgress("Bearer ${globalClass.accessToken}", "application/json", globalClass.boardId, globalClass.classId)
                ?.enqueue(object : Callback<ChapterUsageModel> {
                    override fun onFailure(call: Call<ChapterUsageModel>, t: Throwable) {
                        try {
                            if (t is UnknownHostException) {
                                this@StudentHomeActivity.makeException(Constants.NO_INTERNET, getString(R.string.no_internet_available), findViewById(R.id.moviesRootLayout))
                            }
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                        }
                    }

                    override fun onResponse(call: Call<ChapterUsageModel>, response: Response<ChapterUsageModel>) {
                        // Unlike the other callbacks, the success path here is outside any try, so
                        // an exception thrown while building or inserting rows is not caught here.
                        // Only the error-body parsing is guarded.
                        if (response.isSuccessful) {
                            response.body()?.dataChapter?.resources?.forEach {
                                val map = ResourceProgressEntity(
                                        globalClass.studentId,
                                        globalClass.boardId,
                                        globalClass.classId,
                                        it.subjectId,
                                        it.chapterId,
                                        it.resourceId
                                )
                                mResourceProgressViewModel.insertData(map)
                            }
                        } else {
                            try {
                                val errorResponse = response.errorBody()?.run {
                                    Gson().fromJson<FailResponse>(string(), FailResponse::class.java)
                                }
                                errorResponse?.run {
                                    this@StudentHomeActivity.makeException(code, message, findViewById(R.id.moviesRootLayout))
                                }
                            } catch (exception: Exception) {

                            }
                        }
                    }
                })
    }

}
