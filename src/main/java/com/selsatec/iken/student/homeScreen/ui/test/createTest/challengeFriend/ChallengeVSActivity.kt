/*
 * Shows the face-off screen before a challenge test. It pairs the opponent, read from a parcelable
 * Student in the launching intent, with the signed-in student, loaded through StudentViewModel by
 * GlobalClass.userId. The opponent's studentId is copied into globalClass.defenderId.
 * GlobalClass.testType then picks one of four theming methods, which recolor the header, back
 * button, title, Next button gradient and page background. Next opens StartTestActivity with
 * "ChallengeOrSkip" set to "Challenge", while the back arrow finishes this screen.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.database.entity.StudentEntity
import com.selsatec.iken.extensions.database.viewModel.StudentViewModel
import com.selsatec.iken.student.homeScreen.ui.test.createTest.StartTestActivity
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model.Student
import kotlinx.android.synthetic.main.activity_challenge_v_s.*

class ChallengeVSActivity : BaseActivity() {

    lateinit var globalClass: GlobalClass
    private lateinit var studentViewModel: StudentViewModel

    // Assigned only when the intent carries "challengeFriendResponseResult". Reading it on any
    // other launch throws UninitializedPropertyAccessException.
    lateinit var challengeFriendResponseResult: Student
    // Holds the gradient pair from whichever theming method ran last. It stays null when testType
    // matches none of them.
    var colors: IntArray? = null
    // Copy of globalClass.testType. Values other than the four handled strings leave the layout's
    // default look.
    var type:String?=""

    @SuppressLint("InlinedApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = this.window

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        // Window.statusBarColor is only available from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_challenge_v_s)
        Constants.finishActivityList.add(this)
        // This instance supplies userId and testType below and receives the opponent as
        // defenderId.
        globalClass = GlobalClass(this)

        studentViewModel = ViewModelProvider(this).get(StudentViewModel::class.java)
        if (intent.extras != null) {
            if (intent.extras!!.containsKey("challengeFriendResponseResult")) {

                // The extra must be a Student. A missing value or a different Parcelable type
                // makes this cast throw.
                challengeFriendResponseResult = intent.getParcelableExtra<Parcelable>("challengeFriendResponseResult") as Student
                // The !! throws if the Student has no studentId.
                globalClass.defenderId= challengeFriendResponseResult.studentId!!

                val requestOptions = RequestOptions()
                Glide.with(this).load(challengeFriendResponseResult.profilePicture).apply(requestOptions.centerCrop()).apply(requestOptions.circleCrop()).into(friendProfile);
                // Splits on single spaces. "Ana Maria Lopez" gives first "Ana" and last "Maria",
                // and "Lopez" is dropped. "Ana  Lopez" with two spaces gives an empty last name. A
                // null name leaves both fields empty.
                val fullName = challengeFriendResponseResult.name?.split(" ")
                var firstName = ""
                var lastName =""
                if (fullName != null) {

                    if (fullName.isNotEmpty()) {
                        firstName = fullName[0];
                        if (fullName.size > 1) {

                            lastName = fullName[1];
                        }
                    }

                }
                textViewFriendFirstName.setText(firstName)
                textViewFriendSecondName.setText(lastName)
            }
        }

        try {
            // The LiveData is tied to this activity's lifecycle, so the callback reruns on each
            // emission while the screen is started. Null entities are ignored. The try only
            // catches exceptions thrown while getStudent and observe are being called, not errors
            // inside later callbacks.
            studentViewModel.getStudent(globalClass.userId)
                .observe(this, Observer<StudentEntity> { student ->
                    if (student != null) {
                        val requestOptions = RequestOptions()
                        Glide.with(this).load(student.profile_picture).apply(requestOptions.centerCrop()).apply(requestOptions.circleCrop()).into(myProfileImage);
                        textViewFirstName.text = student.first_name
                        textViewLastName.text = student.last_name

                    }

                })
        }catch (ex:Exception){

        }

        type = globalClass.testType
        type?.let {
            // There is no else branch, so an unknown type such as "custom" skips theming entirely.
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
        }

        iv_back_test.setOnClickListener {
            finish()
        }
        next.setOnClickListener {
            // This activity is not finished, so returning from StartTestActivity lands back on
            // this screen.
            startActivity(Intent(applicationContext, StartTestActivity::class.java).putExtra("ChallengeOrSkip","Challenge"))
        }
    }

    // Applies the easy palette. Its gradient lists the End color first, so with BL_TR orientation
    // the EndBg color sits at the bottom-left corner. Medium does the same, while hard and
    // adaptive put StartBg first.
    private fun easyColorChange() {

        iv_header.background = ContextCompat.getDrawable(this, R.drawable.easy_header)
        val backBtnDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        // A new drawable is built from the constant state and mutated so the color filter does not
        // tint other users of the shared arrow icon. The !! throws if the mipmap is missing or has
        // no constant state.
        val wrapped = backBtnDrawable?.getConstantState()!!.newDrawable()
        // MULTIPLY keeps the arrow's shape and scales its white pixels to colorEasy.
        wrapped.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorEasy), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapped)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorEasyFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorEasyEndBg), ContextCompat.getColor(this, R.color.colorEasyStartBg))
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        // A 100px radius turns the button into a pill for heights up to 200px. Taller buttons keep
        // flat sides.
        gd.cornerRadius = 100f
        next.background = gd
        relativeMain.background = ContextCompat.getDrawable(this, R.drawable.easy_challenge_bg)



    }

    // Hard variant of the same steps. It uses hard resources and puts HardStartBg at the
    // bottom-left.
    private fun hardColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.hard_header)
        val backBtnDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapped = backBtnDrawable?.getConstantState()!!.newDrawable()
        wrapped.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorHard), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapped)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorHardFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorHardStartBg), ContextCompat.getColor(this, R.color.colorHardEndBg))
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gd.cornerRadius = 100f
        next.background = gd
        relativeMain.background = ContextCompat.getDrawable(this, R.drawable.hard_challenge_bg)
    }

    // Medium variant. Like easy, it lists EndBg first in the gradient.
    private fun mediumColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.medium_header)
        val backBtnDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapped = backBtnDrawable?.getConstantState()!!.newDrawable()
        wrapped.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorMedium), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapped)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorMediumFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorMediumEndBg), ContextCompat.getColor(this, R.color.colorMediumStartBg))
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gd.cornerRadius = 100f
        next.background = gd
        relativeMain.background = ContextCompat.getDrawable(this, R.drawable.medium_challenge_bg)
    }

    // Adaptive variant. Like hard, it lists StartBg first, so AdaptiveStartBg is at the
    // bottom-left.
    private fun adaptiveColorChange() {
        iv_header.background = ContextCompat.getDrawable(this, R.drawable.adaptive_header)
        val backBtnDrawable = ContextCompat.getDrawable(this, R.mipmap.ic_arrow_white_back)
        val wrapped = backBtnDrawable?.getConstantState()!!.newDrawable()
        wrapped.mutate().colorFilter = PorterDuffColorFilter(ContextCompat.getColor(this, R.color.colorAdaptive), PorterDuff.Mode.MULTIPLY)
        iv_back_test.setImageDrawable(wrapped)
        iv_back_test.rippleColor = ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        colors = intArrayOf(ContextCompat.getColor(this, R.color.colorAdaptiveStartBg), ContextCompat.getColor(this, R.color.colorAdaptiveEndBg))
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors)
        gd.cornerRadius = 100f
        next.background = gd
        relativeMain.background = ContextCompat.getDrawable(this, R.drawable.adaptive_challenge_bg)
    }

}
