/*
 * Shows the student's chat screen as tabbed pages and keeps a local store of chat contacts in step
 * with the server. onCreate sets a transparent status bar, links the tabs to the pager, wires the
 * back button, and creates the API client and the conversation view model. Each onResume then
 * requests the contact list. A successful response goes through getParentTeacherListStore, which
 * turns every parent and teacher into a ConversionsEntity, and then through offlineTeacherParents,
 * which writes each one through the view model. Errors are parsed from the response body and shown
 * against the mainView layout.
 */
package com.selsatec.iken.student.homeScreen.ui.chat

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.mainSnackView
import com.selsatec.iken.extensions.database.entity.ConversionsEntity
import com.selsatec.iken.extensions.database.viewModel.ConversationViewModel
import com.selsatec.iken.student.homeScreen.ui.chat.adapter.TabsAdapter
import com.selsatec.iken.student.homeScreen.ui.chat.model.ChatNameResponse
import com.selsatec.iken.student.onboarding.model.FailResponse
import androidx.viewpager.widget.ViewPager
import java.net.HttpURLConnection
import java.net.UnknownHostException
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChatActivity : BaseActivity() {
    /**
     * Created in onCreate. Every later use dereferences it with !!, so those uses rely on onCreate
     * having run first.
     */
    var globalClass: GlobalClass? = null
    /**
     * Built from the base URL held by globalClass. getUserList does nothing while it is null.
     */
    private var mAPIService: Api? = null
    private lateinit var conversationViewModel: ConversationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clears translucency and lets content lay out behind a transparent status bar. The API
        // checks limit the bar-background flag and the color change to Lollipop and above.
        window.apply {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_chat)

        pushEvent("Chat")

        globalClass = GlobalClass(applicationContext)
        mAPIService = ApiUtils.getAPIService(globalClass!!.baseUrl)
        conversationViewModel = ViewModelProvider(this).get(ConversationViewModel::class.java)

        //Add Tabs in Screen.
        val tabs: TabLayout = findViewById(R.id.tabLayout)
        // The page count comes from the tabs declared in the layout, so the pager gets exactly one
        // page per tab.
        val tabCount = tabs.tabCount
        val tabPagerAdapter = TabsAdapter(supportFragmentManager, tabCount)
        findViewById<ViewPager>(R.id.viewPager).adapter = tabPagerAdapter

        // Swipes on the pager move the tab indicator, and the listener below moves the pager when
        // a tab is tapped, so the two stay in step.
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(findViewById(R.id.tabLayout))
        )

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                findViewById<ViewPager>(R.id.viewPager).currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener {
            finish()
        }

    }

    /**
     * Requests the chat contacts for globalClass.studentId with a bearer token. The callback runs
     * asynchronously, so the contacts are stored after onResume has returned.
     */
    private fun getUserList() {

        val accessToken = globalClass!!.accessToken

        if (mAPIService != null) {
            val call: Call<ChatNameResponse>? = mAPIService?.getChatUserList(
                "Bearer $accessToken",
                "application/json",
                globalClass!!.studentId
            )
            if (call != null) {
                call.enqueue(object : Callback<ChatNameResponse?> {
                    override fun onResponse(
                        call: Call<ChatNameResponse?>,
                        response: Response<ChatNameResponse?>
                    ) {
                        try {
                            // A response is stored only when its code is 200 and Retrofit also
                            // reports it successful. Any other code is handled as an error whose
                            // body is JSON shaped like FailResponse.
                            if (response.code() == 200) {
                                if (response.isSuccessful) {
                                    getParentTeacherListStore(response)
                                }
                            } else {
                                val mError: ResponseBody? = response.errorBody()
                                if (mError != null) {
                                    val responseX = Gson().fromJson(
                                        mError.string(),
                                        FailResponse::class.java
                                    )
                                    // The parsed code and message are shown against mainView. A
                                    // missing body, or one that parses to null, shows nothing.
                                    if (responseX != null) {
                                        this@ChatActivity.makeException(
                                            responseX.code,
                                            responseX.message,
                                            findViewById<RelativeLayout>(R.id.mainView)
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Exceptions from parsing or storing end here, for example a null id
                            // hit by !! in getParentTeacherListStore. Contacts after the failing
                            // one are then not stored.
                            e.printStackTrace()
                        }
                    }

                    override fun onFailure(call: Call<ChatNameResponse?>, t: Throwable) {
                        try {
                            // Only a failed host lookup produces a message, which is reported as
                            // HTTP 502 with the no-internet text.
                            when (t) {
                                is UnknownHostException ->
                                    this@ChatActivity.makeException(
                                        HttpURLConnection.HTTP_BAD_GATEWAY,
                                        getString(R.string.no_internet_available),
                                        findViewById<RelativeLayout>(R.id.mainView)
                                    )
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
        }
    }

    /**
     * Walks the parents first and then the teachers, building one ConversionsEntity per contact.
     * The current userId is the first party, the contact's user_id is the second, and both
     * timestamps are 0L. Parents get type "Parent" and an empty chat_status. Teachers get
     * "Teacher" and their chat_status as text. user_id and new_message_count must be non-null, or
     * !! throws.
     */
    fun getParentTeacherListStore(response: Response<ChatNameResponse?>) {

        for (i in 0 until response.body()!!.data.parents.size) {

            val chatUserData: ChatNameResponse.Data.Parents = response.body()!!.data.parents[i]

            val conversation = ConversionsEntity(
                globalClass!!.userId,
                chatUserData.user_id!!,
                chatUserData.name,
                chatUserData.last_message.toString(),
                chatUserData.avatar,
                "Parent",
                0L,
                chatUserData.new_message_count!!,
                "",
                0L
            )

            offlineTeacherParents(conversation, globalClass!!.userId, "Parent")
        }

        for (i in 0 until response.body()!!.data.teachers.size) {

            val chatUserData: ChatNameResponse.Data.Teachers = response.body()!!.data.teachers[i]

            val conversation = ConversionsEntity(
                globalClass!!.userId,
                chatUserData.user_id!!,
                chatUserData.name,
                chatUserData.last_message.toString(),
                chatUserData.avatar,
                "Teacher",
                0L,
                chatUserData.new_message_count!!,
                chatUserData.chat_status.toString(),
                0L
            )

            offlineTeacherParents(conversation, globalClass!!.userId, "Teacher")
        }
    }

    /**
     * The studentId parameter receives globalClass.userId from the caller.
     */
    private fun offlineTeacherParents(
        conversableData: ConversionsEntity,
        studentId: Int,
        userType: String
    ) {
        // The insert is followed by an update passing the same message, avatar, count, status and
        // created_at along with both user ids. This way a conversation already stored for the same
        // two users also takes this response's values.
        conversationViewModel.insertConversation(conversableData, studentId, userType)
        conversationViewModel.updateAllConversion(
            conversableData.last_message.toString(),
            conversableData.avatar.toString(),
            conversableData.new_message_count,
            conversableData.chat_status.toString(),
            conversableData.created_at,
            conversableData.user_one,
            conversableData.user_two,
        )
    }

    override fun onResume() {
        super.onResume()
        // Points the shared mainSnackView at this screen's root each time the screen comes to the
        // front.
        mainSnackView = findViewById<RelativeLayout>(R.id.mainView)
        // The list is refetched on every resume, so returning from another screen refreshes the
        // stored contacts.
        getUserList()
        // openChatId is reset to -1 whenever this list screen resumes.
        globalClass!!.openChatId = -1
    }
}
