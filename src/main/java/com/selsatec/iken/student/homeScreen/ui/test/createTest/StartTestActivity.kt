/*
 * Shows a summary screen before a custom test starts, with the subject name and image, the
 * question count, the time and styling for the chosen difficulty. onCreate reads the
 * "ChallengeOrSkip" intent extra to choose a path. The challenge-accept path hides the chapter
 * list and keeps the challenge id. The other path lists the selected chapters. Subject, chapters,
 * test type, class and stream come from a GlobalClass built on the application context, and
 * several are dereferenced with !!, so they must be set before launch. The next button logs an
 * analytics event through setEvent and then opens CustomTestQuestionActivity.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter.DifficultyChapterAdapter
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.SubjectQuestionModel
import com.squareup.picasso.Picasso

import java.util.HashMap

import org.json.JSONArray

/**
 * Holds no saved state of its own; every field is filled in onCreate from the intent or from
 * globalClass, and setEvent reads them later when next is pressed.
 */
class StartTestActivity : BaseActivity() {


    lateinit var globalClass: GlobalClass
    /**
     * Assigned in onCreate before the next listener exists, so setEvent can read it without an
     * initialization error.
     */
    private lateinit var subjectQuestionModel: SubjectQuestionModel
    /**
     * Two gradient colors for the next button, replaced by whichever styling method runs; it stays
     * null if the type matches none of them.
     */
    var colors: IntArray? = null
    /**
     * Only "ChallengeAccept" and "Skip" are compared against; any other value, including null,
     * takes the non-challenge path and is logged as "No".
     */
    private var ChallengeOrSkip: String? = null
    /**
     * Stays 0 unless the accept path reads it, and it is only forwarded on that path.
     */
    var challengeId: Int = 0
    /**
     * Empty until onCreate copies testType into it; setEvent logs whatever value it holds.
     */
    var type: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The window flags and layout-fullscreen visibility let the content draw behind the status
        // bar, which is made transparent on API 21 and above.
        val window = this.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val decorView = window.decorView
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        // Must run before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_start_test)
        // Adds this activity to a list kept in Constants; other code can use that list to reach it
        // later.
        Constants.finishActivityList.add(this)
        globalClass = GlobalClass(applicationContext)


        // Null when the extra is absent, and null falls through to the else branch.
        ChallengeOrSkip = intent.getStringExtra("ChallengeOrSkip")

        if (ChallengeOrSkip == "ChallengeAccept") {
            challengeId = intent.getIntExtra("challengeId", 0)
            findViewById<LinearLayout>(R.id.linearMain).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.linearMain).visibility = View.VISIBLE
            // The adapter is given the selected chapters and the test type; if either is null, the
            // !! throws and onCreate fails.
            val mRecyclerView =
                findViewById<RecyclerView>(R.id.recyclerViewStartTest)
            mRecyclerView.setHasFixedSize(true)
            mRecyclerView.layoutManager =
                LinearLayoutManager(mRecyclerView.context)
            mRecyclerView.adapter =
                DifficultyChapterAdapter(
                    mRecyclerView.context,
                    globalClass.selectedChapters!!,
                    globalClass.testType!!
                )
        }
        // The !! throws if no subject question is set, even on the challenge path.
        subjectQuestionModel = globalClass.subjectQuestion!!

        // A null subject name is shown as an empty string instead of "null".
        findViewById<TextView>(R.id.textViewSubjectName).text =
            subjectQuestionModel.subjectName ?: ""

        Picasso
            .get()
            .load(
                subjectQuestionModel.subjectImage
            ).into(findViewById<AppCompatImageView>(R.id.imageViewSubject))

        // The + "" turns the number into text; the value is shown as stored, while setEvent logs
        // the time multiplied by 60.
        findViewById<TextView>(R.id.textViewQuestion).text =
            subjectQuestionModel.totalQuestion.toString() + ""
        findViewById<TextView>(R.id.textViewTime).text =
            subjectQuestionModel.totalTime.toString() + ""
        // The type is stored here, and it is used for styling and for the logged difficulty.
        type = globalClass.testType!!


        // Each branch restyles the same views with its own resources. A type outside these four
        // strings leaves the layout's defaults and colors null.
        when (type) {
            "adaptive" -> adaptiveColorChange()
            "medium" -> mediumColorChange()
            "easy" -> easyColorChange()
            "hard" -> hardColorChange()
        }
        // Closes only this screen and returns to whatever launched it.
        findViewById<FloatingActionButton>(R.id.iv_back_test).setOnClickListener {
            finish()
        }
        // The event is logged on every tap, before the next screen starts, so repeated taps log
        // repeated events.
        findViewById<Button>(R.id.next).setOnClickListener {
            setEvent()
            // Only the accept path forwards challengeId; the other path sends just the
            // ChallengeOrSkip value, which may be null.
            if (ChallengeOrSkip == "ChallengeAccept") {
                startActivity(
                    Intent(this, CustomTestQuestionActivity::class.java)
                        .putExtra("ChallengeOrSkip", ChallengeOrSkip)
                        .putExtra("challengeId", challengeId)
                )
            } else {

                startActivity(
                    Intent(this, CustomTestQuestionActivity::class.java)
                        .putExtra("ChallengeOrSkip", ChallengeOrSkip)
                )
            }
        }
    }


    /**
     * Builds the "create_a_test" event from the subject model, the chosen chapters, the difficulty
     * and the class and stream held by globalClass, then hands it to pushEvent.
     */
    private fun setEvent() {
        val parameter: HashMap<String, Any> = HashMap()
        // toString on a null name yields the text "null" rather than throwing.
        parameter.put("subject", subjectQuestionModel.subjectName.toString())
        // When no chapters are selected, the "chapters" key is left out of the map entirely.
        if(globalClass.selectedChapters!=null){
            // Chapter names are gathered in list order and stored as one JSON string; chapters
            // named A and B give ["A","B"].
            val jsonArray = JSONArray()
            if (globalClass.selectedChapters != null) {
                for (i in globalClass.selectedChapters!!) {
                    jsonArray.put(i.chapter_name)
                }
            }
            parameter.put("chapters", jsonArray.toString())
        }
        parameter.put("difficulty", type)
        // Throws if totalQuestion is null, which ends the click before any screen opens.
        parameter.put("no_of_questions", subjectQuestionModel.totalQuestion!!)
        // The stored time is multiplied by 60, so a totalTime of 20 is logged as 1200.
        parameter.put("time", subjectQuestionModel.totalTime * 60)
        // Only "Skip" maps to "Yes"; "ChallengeAccept" and null both map to "No".
        parameter.put("challenge_friend", if(ChallengeOrSkip == "Skip") "Yes" else "No")
        parameter.put("class", globalClass.className.toString())
        parameter.put("stream", globalClass.streamName.toString())

        pushEvent("create_a_test", parameter)
    }

    /**
     * Applies the easy styling: header, difficulty label, a tinted back arrow, the ripple color,
     * icons, text colors and a rounded gradient on next; the other three styling methods follow
     * the same steps with their own resources.
     */
    private fun easyColorChange() {
        findViewById<RelativeLayout>(R.id.iv_header).background =
            ContextCompat.getDrawable(this, R.drawable.easy_header)

        findViewById<TextView>(R.id.textViewDifficulty).text =
            resources.getString(R.string.difficulty_easy)

        val drawable = ContextCompat.getDrawable(
            this,
            R.mipmap.ic_arrow_white_back
        )
        // Copying through constantState and calling mutate keeps the tint on this copy, so other
        // users of the same arrow resource keep the untinted image.
        val newDrawable = drawable!!.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorEasy),
            PorterDuff.Mode.MULTIPLY
        )
        findViewById<FloatingActionButton>(R.id.iv_back_test).setImageDrawable(newDrawable)

        findViewById<FloatingActionButton>(R.id.iv_back_test).rippleColor =
            ContextCompat.getColor(this, R.color.colorEasyFriendCard1)

        // With disk and memory caching turned off, Glide decodes both icons fresh on every call.
        Glide
            .with(applicationContext)
            .load(R.drawable.easy_question)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewQuestion))
        Glide
            .with(applicationContext)
            .load(R.drawable.easy_time)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewTime))

        findViewById<TextView>(R.id.textViewTitle)
            .setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        findViewById<TextView>(R.id.textViewQuestion)
            .setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        findViewById<TextView>(R.id.textViewTime)
            .setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        findViewById<TextView>(R.id.textViewDifficulty)
            .setTextColor(ContextCompat.getColor(this, R.color.colorEasy))
        // Easy lists its end color before its start color, as medium does; hard and adaptive list
        // start first.
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorEasyEndBg),
            ContextCompat.getColor(this, R.color.colorEasyStartBg)
        )
        // BL_TR puts the first array color at the bottom-left and blends toward the second at the
        // top-right.
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors!!)
        // A 100-pixel radius rounds the button ends into a pill shape on typical button heights.
        gd.cornerRadius = 100f
        findViewById<Button>(R.id.next).background = gd
    }

    /**
     * Same steps as the easy styling with hard resources, except that the difficulty label is set
     * before the header.
     */
    private fun hardColorChange() {
        findViewById<TextView>(R.id.textViewDifficulty).text =
            resources.getString(R.string.difficulty_hard)
        findViewById<RelativeLayout>(R.id.iv_header).background =
            ContextCompat.getDrawable(this, R.drawable.hard_header)

        val drawable = ContextCompat.getDrawable(
            this,
            R.mipmap.ic_arrow_white_back
        )
        val newDrawable = drawable!!.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorHard),
            PorterDuff.Mode.MULTIPLY
        )
        findViewById<FloatingActionButton>(R.id.iv_back_test).setImageDrawable(newDrawable)

        findViewById<FloatingActionButton>(R.id.iv_back_test).rippleColor =
            ContextCompat.getColor(this, R.color.colorHardFriendCard1)


        Glide
            .with(applicationContext)
            .load(R.drawable.hard_question)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewQuestion))
        Glide
            .with(applicationContext)
            .load(R.drawable.hard_time)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewTime))

        findViewById<TextView>(R.id.textViewTitle)
            .setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        findViewById<TextView>(R.id.textViewQuestion)
            .setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        findViewById<TextView>(R.id.textViewTime)
            .setTextColor(ContextCompat.getColor(this, R.color.colorHard))
        findViewById<TextView>(R.id.textViewDifficulty)
            .setTextColor(ContextCompat.getColor(this, R.color.colorHard))

        // Start color first, so the start color sits at the bottom-left of the BL_TR gradient.
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorHardStartBg),
            ContextCompat.getColor(this, R.color.colorHardEndBg)
        )
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors!!)
        gd.cornerRadius = 100f
        findViewById<Button>(R.id.next).background = gd

    }

    /**
     * Medium styling; it uses the same order of steps and views as hard, with medium resources.
     */
    private fun mediumColorChange() {
        findViewById<TextView>(R.id.textViewDifficulty).text =
            resources.getString(R.string.difficulty_medium)
        findViewById<RelativeLayout>(R.id.iv_header).background =
            ContextCompat.getDrawable(this, R.drawable.medium_header)

        val drawable = ContextCompat.getDrawable(
            this,
            R.mipmap.ic_arrow_white_back
        )
        // Mutating the fresh copy keeps the medium tint from leaking into other screens that load
        // the arrow.
        val newDrawable = drawable!!.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorMedium),
            PorterDuff.Mode.MULTIPLY
        )
        findViewById<FloatingActionButton>(R.id.iv_back_test).setImageDrawable(newDrawable)

        findViewById<FloatingActionButton>(R.id.iv_back_test).rippleColor =
            ContextCompat.getColor(this, R.color.colorMediumFriendCard1)


        Glide
            .with(applicationContext)
            .load(R.drawable.medium_question)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewQuestion))
        Glide
            .with(applicationContext)
            .load(R.drawable.medium_time)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewTime))

        findViewById<TextView>(R.id.textViewTitle)
            .setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        findViewById<TextView>(R.id.textViewQuestion)
            .setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        findViewById<TextView>(R.id.textViewTime)
            .setTextColor(ContextCompat.getColor(this, R.color.colorMedium))
        findViewById<TextView>(R.id.textViewDifficulty)
            .setTextColor(ContextCompat.getColor(this, R.color.colorMedium))

        // End color first, matching easy, so the end color sits at the bottom-left.
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorMediumEndBg),
            ContextCompat.getColor(this, R.color.colorMediumStartBg)
        )
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors!!)
        gd.cornerRadius = 100f
        findViewById<Button>(R.id.next).background = gd

    }

    /**
     * Adaptive styling; it touches the same views as the other three methods, so switching among
     * them fully replaces the previous look.
     */
    private fun adaptiveColorChange() {
        findViewById<TextView>(R.id.textViewDifficulty).text =
            resources.getString(R.string.difficulty_adaptive)
        findViewById<RelativeLayout>(R.id.iv_header).background =
            ContextCompat.getDrawable(this, R.drawable.adaptive_header)

        val drawable = ContextCompat.getDrawable(
            this,
            R.mipmap.ic_arrow_white_back
        )
        // The tint goes on a mutated copy, the same as in the other three styling methods.
        val newDrawable = drawable!!.constantState!!.newDrawable()
        newDrawable.mutate().setColorFilter(
            ContextCompat.getColor(this, R.color.colorAdaptive),
            PorterDuff.Mode.MULTIPLY
        )
        findViewById<FloatingActionButton>(R.id.iv_back_test).setImageDrawable(newDrawable)

        findViewById<FloatingActionButton>(R.id.iv_back_test).rippleColor =
            ContextCompat.getColor(this, R.color.colorAdaptiveFriendCard1)


        Glide
            .with(applicationContext)
            .load(R.drawable.adaptive_question)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewQuestion))
        Glide
            .with(applicationContext)
            .load(R.drawable.adaptive_time)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .into(findViewById<AppCompatImageView>(R.id.imageViewTime))

        findViewById<TextView>(R.id.textViewTitle)
            .setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        findViewById<TextView>(R.id.textViewQuestion)
            .setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        findViewById<TextView>(R.id.textViewTime)
            .setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))
        findViewById<TextView>(R.id.textViewDifficulty)
            .setTextColor(ContextCompat.getColor(this, R.color.colorAdaptive))

        // Start color first, matching hard, so the start color sits at the bottom-left.
        colors = intArrayOf(
            ContextCompat.getColor(this, R.color.colorAdaptiveStartBg),
            ContextCompat.getColor(this, R.color.colorAdaptiveEndBg)
        )
        val gd = GradientDrawable(GradientDrawable.Orientation.BL_TR, colors!!)
        gd.cornerRadius = 100f
        findViewById<Button>(R.id.next).background = gd

    }
}
