/*
 * Shows the list of friends a student can challenge before a test and lets them pick one, with the
 * screen coloured by the test difficulty. onCreate reads the test type from GlobalClass, applies
 * the matching header, back-arrow tint and title colour, gives the next button a grey pill, and
 * starts the friend-list request. When the request succeeds, the list goes into
 * ChallengeFriendAdapter, whose click callback stores the chosen Student in
 * challengeFriendResponseResult and repaints next with a gradient. Next then passes that Student
 * to ChallengeVSActivity, while skip opens StartTestActivity without one. Server errors and
 * unreachable hosts are reported through makeException on mainView.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.setMainSnackView
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StartTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.adapter.ChallengeFriendAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model.ChallengeFriendResponse
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model.Student
import com.selsatec.iken.student.onboarding.model.FailResponse

import java.net.UnknownHostException

import kotlinx.android.synthetic.main.activity_challenge_friend.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChallengeFriendActivity : BaseActivity() {

    /**
     * Retrofit service, rebuilt from globalClass.baseUrl each time getChallengeFriendList runs.
     */
    private var mAPIServiceSchool: Api? = null
    /**
     * Assigned in onCreate before any other use; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var globalClass: GlobalClass
    /**
     * Replaced by the adapter click callback; the next button only moves on when this Student's
     * name is non-null.
     */
    var challengeFriendResponseResult = Student()
    /**
     * Holds the two gradient colours from the last click; it stays unchanged when the clicked type
     * matches none of the four cases.
     */
    var colors: IntArray? = null
    /**
     * Copied from globalClass in onCreate and used for the header theme; it is handed to the
     * adapter as type.toString(), so a null type arrives there as "null".
     */
    var type: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Let the layout draw behind a transparent status bar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Window.statusBarColor exists only from API 21, so older devices keep the
        // translucent-flag-free default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_challenge_friend)
        // Adds this instance to the shared Constants.finishActivityList, which then holds a
        // reference to the activity.
        Constants.finishActivityList.add(this)
        globalClass = GlobalClass(applicationContext)
        type = globalClass.testType
        // A type outside these four strings matches no branch and leaves the layout's own colours
        // in place.
        when (type) {
            "adaptive" -> {
                adaptiveColorChange()
            }
            "medium" -> {
                mediumColorChange()
            }
            "easy" -> {
                easyColorChange()
            }
            "hard" -> {
                hardColorChange()
            }
        }
        iv_back_test.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        })
        // A corner radius of 100 rounds both ends for the button heights used here; this grey pill
        // marks next as not yet ready and is replaced by a gradient once a friend is clicked.
        val gdDefault = GradientDrawable()
        gdDefault.setColor(ContextCompat.getColor(this, R.color.grey_amount))
        gdDefault.cornerRadius = 100F
        next.setBackgroundDrawable(gdDefault)

        // Called after the grey pill is set, so a later click in the list always paints over it.
        getChallengeFriendList()
        next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A non-null name is the only sign that a friend was picked; the Student is put in
                // the Intent as an extra, so its type must be Serializable or Parcelable.
                if (challengeFriendResponseResult.name != null){
                    val intent = Intent(applicationContext, ChallengeVSActivity::class.java)
                    intent.putExtra(
                        "challengeFriendResponseResult",
                        challengeFriendResponseResult
                    )
                    startActivity(intent)
                }else{
                    Toast.makeText(applicationContext, "Select Challenge Friend", Toast.LENGTH_SHORT).show()
                }

            }

        })
        relativeSkip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Skip needs no selection and sends only the "ChallengeOrSkip" marker, with no
                // Student extra.
                val intent = Intent(applicationContext, StartTestActivity::class.java)
                intent.putExtra(
                    "ChallengeOrSkip", "Skip"
                )
                startActivity(intent)
            }

        })
    }



    /**
     * Each of the four colour methods runs the same steps with different resources: header
     * drawable, tinted back arrow, ripple colour and title colour.
     */
    private fun easyColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        // newDrawable plus mutate gives this view its own copy, so the MULTIPLY tint does not
        // change other users of the same arrow resource; the !! throws if the drawable has no
        // constant state.
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        // MULTIPLY on a white arrow leaves exactly the tint colour, for example colorEasy on the
        // easy screen.
        wrappedDrawable.mutate()
            .setColorFilter(
                ContextCompat.getColor(this, R.color.colorEasy),
                PorterDuff.Mode.MULTIPLY
            )
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorEasyFriendCard1)
        textViewTitle.setTextColor(resources.getColor(R.color.colorEasy))
    }

    /**
     * Same steps as easyColorChange, using the hard header and colours.
     */
    private fun hardColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(
                ContextCompat.getColor(this, R.color.colorHard),
                PorterDuff.Mode.MULTIPLY
            )
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorHardFriendCard1)

        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
    }

    /**
     * Same steps as easyColorChange, using the medium header and colours.
     */
    private fun mediumColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.medium_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(
                ContextCompat.getColor(this, R.color.colorMedium),
                PorterDuff.Mode.MULTIPLY
            )
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorMediumFriendCard1)
        textViewTitle.setTextColor(resources.getColor(R.color.colorMedium))
    }

    /**
     * Same steps as easyColorChange, using the adaptive header and colours.
     */
    private fun adaptiveColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        val unwrappedDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrappedDrawable = unwrappedDrawable?.constantState!!.newDrawable()
        wrappedDrawable.mutate()
            .setColorFilter(
                ContextCompat.getColor(this, R.color.colorAdaptive),
                PorterDuff.Mode.MULTIPLY
            )
        iv_back_test.setImageDrawable(wrappedDrawable)
        iv_back_test.rippleColor =
            ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
    }


    /**
     * Shows the progress bar, then sends the friend request with a Bearer token and a JSON content
     * type; Retrofit runs the callbacks on the main thread, so they can update views directly.
     */
    private fun getChallengeFriendList() {
        progressBar.visibility = View.VISIBLE
        mAPIServiceSchool = ApiUtils.getAPIService(globalClass.baseUrl)
        val mService = mAPIServiceSchool?.getChallengeFriend(
            "Bearer " + globalClass.accessToken,
            "application/json"
        )
        mService?.enqueue(object : Callback<ChallengeFriendResponse?> {
            override fun onResponse(call: Call<ChallengeFriendResponse?>, response: Response<ChallengeFriendResponse?>) {
                try {
                    progressBar.visibility = View.GONE
                    if (response.isSuccessful) {
                        // A successful response with a null body throws here and ends in the
                        // catch, which shows the empty message in place of the list.
                        if (response.body()!!.data.students.isNotEmpty()){
                            relativeList.visibility = View.VISIBLE
                            textViewNoFriend.visibility = View.GONE
                            // Rows do not change the RecyclerView's own size, so layout passes can
                            // skip measuring it again.
                            recyclerViewChallengeFriend.setHasFixedSize(true)
                            recyclerViewChallengeFriend.layoutManager = LinearLayoutManager(recyclerViewChallengeFriend.context)
                            // The adapter gets the test type so its rows and its click reports use
                            // the same theme.
                            recyclerViewChallengeFriend.adapter = ChallengeFriendAdapter(
                                recyclerViewChallengeFriend.context,
                                response.body()!!.data.students,
                                type.toString(),
                                object : ChallengeFriendAdapter.ClickEvent {
                                    // This type parameter hides the activity's field, so the
                                    // colours follow what the adapter reports. Easy and medium
                                    // list End before Start, while hard and adaptive list Start
                                    // before End; with BL_TR the first colour sits bottom-left, so
                                    // easy has colorEasyEndBg bottom-left and colorEasyStartBg
                                    // top-right.
                                    override fun onClick(challengeFriendResponse: Student, type: String) {
                                        challengeFriendResponseResult = challengeFriendResponse
                                        when (type) {
                                            "easy" -> {
                                                colors = intArrayOf(
                                                    ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorEasyEndBg
                                                    ), ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorEasyStartBg
                                                    )
                                                )
                                            }
                                            "medium" -> {
                                                colors = intArrayOf(
                                                    ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorMediumEndBg
                                                    ), ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorMediumStartBg
                                                    )
                                                )
                                            }
                                            "hard" -> {
                                                colors = intArrayOf(
                                                    ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorHardStartBg
                                                    ), ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorHardEndBg
                                                    )
                                                )
                                            }
                                            "adaptive" -> {
                                                colors = intArrayOf(
                                                    ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorAdaptiveStartBg
                                                    ), ContextCompat.getColor(
                                                        recyclerViewChallengeFriend.context,
                                                        R.color.colorAdaptiveEndBg
                                                    )
                                                )
                                                // Only the adaptive branch also resets the header
                                                // background, to the same drawable that
                                                // adaptiveColorChange sets.
                                                iv_header.background = ContextCompat.getDrawable(
                                                    recyclerViewChallengeFriend.context,
                                                    R.drawable.adaptive_header
                                                )
                                            }
                                        }

                                        // Built again on every click, so the button shows the
                                        // colours of the latest click; the radius of 100 matches
                                        // the grey pill it replaces.
                                        val gd = GradientDrawable(
                                            GradientDrawable.Orientation.BL_TR,
                                            colors
                                        )
                                        gd.cornerRadius = 100f
                                        next.setBackgroundDrawable(gd)

                                    }

                                })
                        }else{
                            // An empty student list hides the list container and shows the
                            // no-friend text.
                            relativeList.visibility = View.GONE
                            textViewNoFriend.visibility = View.VISIBLE
                        }



                    } else {
                        // Gson returns null for null or empty input, which the check below skips
                        // silently; malformed JSON throws and lands in the catch, which shows the
                        // no-friend text.
                        val jsonError = response.errorBody()?.string()
                        val resource = Gson().fromJson(jsonError, FailResponse::class.java)
                        if (resource != null) {
                                this@ChallengeFriendActivity.makeException(resource.code,
                                    resource.message,
                                    mainView
                                )


                        }
                    }
                } catch (e: Exception) {
                    // The catch also covers view updates, so any error here switches the screen to
                    // the no-friend text.
                    e.printStackTrace()
                    relativeList.visibility = View.GONE
                    textViewNoFriend.visibility = View.VISIBLE
                }
            }

            // Only an unknown host gets a message; any other failure just hides the progress bar
            // and leaves the list views as they were.
            override fun onFailure(call: Call<ChallengeFriendResponse?>, t: Throwable) {
                try {
                    progressBar.visibility = View.GONE
                    // UnknownHostException usually means DNS failed, so it is reported with the
                    // NO_INTERNET code and the no-internet string.
                    if (t is UnknownHostException) {
                            this@ChallengeFriendActivity.makeException(Constants.NO_INTERNET,
                                getString(R.string.no_internet_available),
                                mainView
                            )

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Registers mainView again each time the screen returns, so snack messages attach to this
        // screen's view.
        setMainSnackView(mainView)
    }



}
