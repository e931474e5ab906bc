/*
 * Shows the instruction screen for a pre-prepared test and starts it. onCreate reads the subject
 * and test parcelables, the chapter name and a retake flag from the intent, and fills the subject,
 * title, question-count and minutes views. Pressing start first sends an analytics event through
 * setEvent. It then opens TestQuestionActivity with the test and subject fields as extras and
 * finishes this screen.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.PreparedTestListResponse
import com.selsatec.iken.student.homeScreen.ui.test.model.SubjectListResponse

class TestInstructionActivity : BaseActivity() {
    /**
     * Picks which event setEvent sends; it is read from "is_retake" and is false when that key is
     * missing.
     */
    private var isRetake: Boolean =false
    private var chapterName: String?=null
    /**
     * Stays null unless the "preparedTestListResponse" extra is present; then setEvent sends
     * nothing and the test extras passed on are null.
     */
    private var preparedTestListResponse: PreparedTestListResponse.Results?=null
    private var subjectListResponse: SubjectListResponse.Data.Subjects?=null
    var globalClass: GlobalClass? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Lets content draw behind the status bar, which is made transparent on API 21 and above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }

        setContentView(R.layout.activity_test_instruction)
        chapterName =intent.getStringExtra("chapterName")
        isRetake=intent.getBooleanExtra("is_retake", false) // Default false agar key na mile
        Constants.finishActivityList.add(this)

        globalClass = GlobalClass(applicationContext)
        if(intent!=null && intent.extras!=null)
        {
            // Each key is checked on its own, so a view whose extra is absent keeps the text from
            // the layout.
            if(intent.extras!!.containsKey("testSubjectListResponse")) {
                subjectListResponse =
                    intent.getParcelableExtra("testSubjectListResponse")
                findViewById<TextView>(R.id.textSubject)!!.text=subjectListResponse?.subject_name
            }

            if(intent.extras!!.containsKey("preparedTestListResponse")){
                preparedTestListResponse = intent.getParcelableExtra("preparedTestListResponse")
                findViewById<TextView>(R.id.testTitle)!!.text=preparedTestListResponse?.name
                findViewById<TextView>(R.id.textViewQuestion)!!.text=preparedTestListResponse?.questions.toString()
                findViewById<TextView>(R.id.textViewTime)!!.text=preparedTestListResponse?.minutes.toString()
            }
        }

        findViewById<FloatingActionButton>(R.id.iv_back)!!.setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.startTest)!!.setOnClickListener {
            // The event is pushed before the next screen opens, and finish() then takes this
            // screen off the back stack so back from the questions does not return here.
            setEvent()
            startActivity(
                Intent(this@TestInstructionActivity, TestQuestionActivity::class.java)
                    .putExtra("testId",preparedTestListResponse?.test_id)
                    .putExtra("minutes",preparedTestListResponse?.minutes)
                    .putExtra("subjectId",subjectListResponse?.subject_id)
                    .putExtra("testName",preparedTestListResponse?.name)
                    .putExtra("subjectName",subjectListResponse?.subject_name)
                    .putExtra("questions",preparedTestListResponse?.questions))
            finish()

        }
    }

    private fun setEvent() {
        // Both the subject and the test must be set, or no event is sent.
        subjectListResponse?.let { subject ->
            preparedTestListResponse?.let { test ->
                val eventData = HashMap<String, Any>()

                // Retake and fresh starts share subject, chapter, test name, test id, class and
                // stream; only a fresh start adds type, counts, time, source and difficulty.
                if (isRetake) {
                    // Agar RETAKE Test hai, toh retake event bhejo
                    eventData["subject"] = subject.subject_name.toString()
                    // A nullable String's toString() gives "null" when the "chapterName" extra was
                    // absent.
                    eventData["chapter"] = chapterName.toString()
                    eventData["test_name"] = test.name.toString()
                    eventData["test_id"] = test.test_id.toString()
                    eventData["class"] = globalClass?.className.toString()
                    eventData["stream"] = globalClass?.streamName.toString()


                    // The retake event carries only identifying fields, with no question count or
                    // time.
                    pushEvent("test_retake", eventData)

                } else {
                    // Agar FRESH Test hai, toh start event bhejo
                    eventData["subject"] = subject.subject_name.toString()
                    eventData["chapter"] = chapterName.toString()
                    eventData["test_name"] = test.name.toString()
                    eventData["test_id"] = test.test_id.toString()
                    eventData["test_type"] = "Preprepared"
                    // Stored as the raw value rather than a string, unlike the identifying fields.
                    eventData["no_of_questions"] = test.questions
                    // Minutes are sent as seconds, so a 30-minute test gives 1800.
                    eventData["time"] = test.minutes * 60
                    eventData["source"] = Constants.EVENT_NAME
                    eventData["class"] = globalClass?.className.toString()
                    eventData["stream"] = globalClass?.streamName.toString()
                    eventData["difficulty"] = "mixed"
                    pushEvent("test_start", eventData)
                }
            }
        }
    }
    }
