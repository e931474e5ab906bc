/*
 * Shows one answered test question as a read-only solution screen: the question as text or image,
 * up to four options, a counter such as "3/10", an optional explanation, and colored labels that
 * mark the student's pick and the right answer. onCreate takes the question record, its zero-based
 * position and the total count from the arguments. populateUI needs those fields and builds the
 * whole screen from that one record. The report link opens a bottom sheet with three choices that
 * lead to testReport, the third by way of reportOtherReasonDialog, which first collects a typed
 * reason. testReport sends the report asynchronously and turns the reply into a toast or an error
 * message, reading its URL, token and user id from globalClass, which populateUI sets.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseFragment
import com.selsatec.iken.extensions.Api
import com.selsatec.iken.extensions.ApiUtils
import com.selsatec.iken.extensions.Constants
import com.selsatec.iken.extensions.GlobalClass
import com.selsatec.iken.extensions.makeException
import com.selsatec.iken.extensions.makeToast
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.ReportModelResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.ReportResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestViewSolutionResponse
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.reportBottomSheet.ReportBottomSheet
import com.selsatec.iken.student.onboarding.model.FailResponse
import com.squareup.picasso.Picasso
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.UnknownHostException

/**
 * Expects arguments under the keys "param", "position" and "resultSize". It keeps no state beyond
 * the fields below and never writes back to the question record it shows.
 */
class ViewSolutionListFragment : BaseFragment() {
    override fun getContentLayoutResId(): Int = R.layout.fragment_view_solution_list

    /**
     * Set at the start of populateUI. testReport reads the server URL, token and user id from it,
     * so a report sent before populateUI ran would throw UninitializedPropertyAccessException.
     */
    lateinit var globalClass: GlobalClass
    /**
     * Rebuilt from globalClass.cmsUrl on every testReport call, so each report uses the URL
     * current at that moment; nothing else reads it.
     */
    private var mAPIServiceCMS: Api? = null
    /**
     * Total number of questions, used only as the denominator of the counter text. It is 0 when
     * the argument is missing, because getInt defaults to 0.
     */
    private var resultSize: Int = 0
    /**
     * The question being shown, together with the student's answer, the correct answer and the
     * explanation; every value populateUI displays comes from here.
     */
    lateinit var resultQuestion: TestViewSolutionResponse.Results
    /**
     * Zero-based index of this question in the result list; the counter shows it plus one.
     */
    var position: Int = 0

    /**
     * Reads the arguments before any view exists, so the fields are filled by the time populateUI
     * uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! makes a missing or null "param" fail here with a NullPointerException, not later
        // in populateUI.
        resultQuestion = arguments?.getParcelable("param")!!
        // requireArguments() throws IllegalStateException when no argument bundle was set; a
        // missing key only yields 0.
        position = this.requireArguments().getInt("position")
        resultSize = this.requireArguments().getInt("resultSize")

    }

    /**
     * Builds the screen in a fixed order: explanation card, answer marking, visibility of options
     * 3 and 4, question text or image, counter and option labels, then the report listener.
     * Marking only ever adds labels and colors to the options it names, so any option no branch
     * reaches keeps whatever state the layout gives it.
     */
    override fun populateUI(
        rootView: View,
        savedInstanceState: Bundle?
    ) {
        // Created from the host activity; the !! throws if the fragment is not attached at this
        // point.
        globalClass = GlobalClass(activity!!)
        // Each option n has three views here: a checkbox that shows its text, a LinearLayout whose
        // background is swapped to show right or wrong, and a TextView used as the "your answer"
        // or "correct answer" label.
        val textviewTotalQuestion = rootView.findViewById(R.id.textViewTotalQuestion) as TextView
        val textViewQuestion = rootView.findViewById(R.id.textViewQuestion) as TextView
        val imageViewQuestion = rootView.findViewById(R.id.imageViewQuestion) as ImageView
        val checkBox1 = rootView.findViewById(R.id.checkboxOption1) as CheckBox
        val checkBox2 = rootView.findViewById(R.id.checkboxOption2) as CheckBox
        val checkBox3 = rootView.findViewById(R.id.checkboxOption3) as CheckBox
        val checkBox4 = rootView.findViewById(R.id.checkboxOption4) as CheckBox
        val linearOption1 = rootView.findViewById(R.id.linearOption1) as LinearLayout
        val linearOption2 = rootView.findViewById(R.id.linearOption2) as LinearLayout
        val linearOption3 = rootView.findViewById(R.id.linearOption3) as LinearLayout
        val linearOption4 = rootView.findViewById(R.id.linearOption4) as LinearLayout
        val textViewOption1 = rootView.findViewById(R.id.textViewOption1) as TextView
        val textViewOption2 = rootView.findViewById(R.id.textViewOption2) as TextView
        val textViewOption3 = rootView.findViewById(R.id.textViewOption3) as TextView
        val textViewOption4 = rootView.findViewById(R.id.textViewOption4) as TextView
        val report = rootView.findViewById(R.id.report) as TextView
        // Frames are looked up only for options 3 and 4, because only those two can be hidden
        // further down.
        val frameLayoutOption3 = rootView.findViewById(R.id.frameLayoutOption3) as FrameLayout
        val frameLayoutOption4 = rootView.findViewById(R.id.frameLayoutOption4) as FrameLayout
        val cardViewSolution = rootView.findViewById(R.id.cardViewSolution) as CardView
        val textViewSolution = rootView.findViewById(R.id.textViewSolution) as TextView


        // All three are strings compared with literals. Option numbers are "1" to "4", and in the
        // correct_answers "2" mode several are joined by commas, e.g. "1,3". A status other than
        // "correct" or "incorrect", including null, takes the else case.
        val selections = resultQuestion.your_answer
        val correctAnswer = resultQuestion.correct_answer
        val correctIncorrectSkipped = resultQuestion.correct_incorrect_skipped

        // explanation_type chooses how the solution card is filled. A "Text" explanation that is
        // null or empty hides the card, and so does any type other than "Text" or "Image",
        // including null.
        if (resultQuestion.explanation_type == "Text") {
            if (resultQuestion.explanation_text.isNullOrEmpty()) {
                cardViewSolution.visibility = View.GONE
            } else {
                cardViewSolution.visibility = View.VISIBLE
                textViewSolution.visibility = View.VISIBLE
                textViewSolution.text = resultQuestion.explanation_text.toString()
            }
        } else if (resultQuestion.explanation_type == "Image") {
            // In the image case the card is shown even when explanation_url is null; nothing is
            // then loaded into the image. The text view inside the card is hidden so that only the
            // image remains.
            cardViewSolution.visibility = View.VISIBLE
            textViewSolution.visibility = View.GONE
            // Found through requireView() instead of rootView, which throws IllegalStateException
            // unless the fragment's view is already set when populateUI runs.
            val imageView = requireView().findViewById(R.id.solutionImage) as AppCompatImageView
            imageView.visibility = View.VISIBLE
            resultQuestion.explanation_url?.let {
                Glide.with(mBaseContext).load(it).into(
                    (requireView().findViewById(R.id.solutionImage)) as AppCompatImageView
                )
            }
        } else {
            cardViewSolution.visibility = View.GONE
        }
        // correct_answers selects the marking mode. With "1", selections and correctAnswer are
        // compared as whole strings, so each holds one number. With "2", both are split on commas.
        // Any other value leaves every option unmarked.
        if (resultQuestion.correct_answers == "1") {
            when (correctIncorrectSkipped) {
                "incorrect" -> {
                    // Paints the student's pick red first and the right option green second. If
                    // both held the same number, the green pass would win because it runs later.
                    // For selections "2" and correctAnswer "4", option 2 reads "your answer" in
                    // red and option 4 reads "correct answer" in green.
                    when (selections) {
                        "1" -> {
                            textViewOption1.visibility = View.VISIBLE
                            textViewOption1.text = resources.getString(R.string.yourAnswer)
                            textViewOption1.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption1.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                        "2" -> {
                            textViewOption2.visibility = View.VISIBLE
                            textViewOption2.text = resources.getString(R.string.yourAnswer)
                            textViewOption2.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption2.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                        "3" -> {
                            textViewOption3.visibility = View.VISIBLE
                            textViewOption3.text = resources.getString(R.string.yourAnswer)
                            textViewOption3.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption3.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                        "4" -> {
                            textViewOption4.visibility = View.VISIBLE
                            textViewOption4.text = resources.getString(R.string.yourAnswer)
                            textViewOption4.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption4.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                    }
                    // Marks the right option whatever the student picked. An unmatched selection
                    // such as null or "" is not painted red above, and the right option still
                    // turns green.
                    when (correctAnswer) {
                        "1" -> {
                            textViewOption1.visibility = View.VISIBLE
                            textViewOption1.text = resources.getString(R.string.correctAnswer)
                            textViewOption1.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption1.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                        "2" -> {
                            textViewOption2.visibility = View.VISIBLE
                            textViewOption2.text = resources.getString(R.string.correctAnswer)
                            textViewOption2.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption2.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                        "3" -> {
                            textViewOption3.visibility = View.VISIBLE
                            textViewOption3.text = resources.getString(R.string.correctAnswer)
                            textViewOption3.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption3.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                        "4" -> {
                            textViewOption4.visibility = View.VISIBLE
                            textViewOption4.text = resources.getString(R.string.correctAnswer)
                            textViewOption4.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption4.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                    }
                }
                "correct" -> {
                    // For a correct answer only the student's own pick is painted green.
                    // correctAnswer is not read in this case, so what gets painted comes from
                    // selections alone.
                    when (selections) {
                        "1" -> {
                            textViewOption1.visibility = View.VISIBLE
                            textViewOption1.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption1.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                            textViewOption1.text = resources.getString(R.string.correctAnswer)
                        }
                        "2" -> {
                            textViewOption2.visibility = View.VISIBLE
                            textViewOption2.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption2.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                            textViewOption2.text = resources.getString(R.string.correctAnswer)
                        }
                        "3" -> {
                            textViewOption3.visibility = View.VISIBLE
                            textViewOption3.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption3.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                            textViewOption3.text = resources.getString(R.string.correctAnswer)
                        }
                        "4" -> {
                            textViewOption4.visibility = View.VISIBLE
                            textViewOption4.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption4.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                            textViewOption4.text = resources.getString(R.string.correctAnswer)
                        }
                    }
                }
                else -> {
                    // Skipped questions, and any status other than "correct" or "incorrect", show
                    // no labels and no colored backgrounds, not even on the right option. Setting
                    // null removes any background the layout gave these rows, not only a colored
                    // one.
                    textViewOption1.visibility = View.GONE
                    textViewOption2.visibility = View.GONE
                    textViewOption3.visibility = View.GONE
                    textViewOption4.visibility = View.GONE
                    linearOption1.background = null
                    linearOption2.background = null
                    linearOption3.background = null
                    linearOption4.background = null
                }
            }
        } else if (resultQuestion.correct_answers == "2") {
            when (correctIncorrectSkipped) {
                "incorrect" -> {
                    // Both strings must be non-null here, because the !! after each safe call
                    // throws otherwise. Splitting "" gives a single empty item, which matches no
                    // option.
                    val selectionList = selections?.split(",".toRegex())!!
                    val correctAnswerList = correctAnswer?.split(",".toRegex())!!
                    // Each pick turns green when it is in the correct list and red otherwise. For
                    // selections "1,3" and correctAnswer "1,2", option 1 turns green, option 3
                    // turns red, and the inner loop then paints options 1 and 2 green.
                    for (i in selectionList) {
                        if (correctAnswerList.contains(i)) {
                            when (i) {
                                "1" -> {
                                    textViewOption1.visibility = View.VISIBLE
                                    textViewOption1.text = resources.getString(R.string.correctAnswer)
                                    textViewOption1.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption1.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                                "2" -> {
                                    textViewOption2.visibility = View.VISIBLE
                                    textViewOption2.text = resources.getString(R.string.correctAnswer)
                                    textViewOption2.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption2.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                                "3" -> {
                                    textViewOption3.visibility = View.VISIBLE
                                    textViewOption3.text = resources.getString(R.string.correctAnswer)
                                    textViewOption3.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption3.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                                "4" -> {
                                    textViewOption4.visibility = View.VISIBLE
                                    textViewOption4.text = resources.getString(R.string.correctAnswer)
                                    textViewOption4.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption4.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                            }
                        } else {
                            when (i) {
                                "1" -> {
                                    textViewOption1.visibility = View.VISIBLE
                                    textViewOption1.text = resources.getString(R.string.yourAnswer)
                                    textViewOption1.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.red
                                        )
                                    )
                                    linearOption1.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.incorrect_ans_bg
                                    )
                                }
                                "2" -> {
                                    textViewOption2.visibility = View.VISIBLE
                                    textViewOption2.text = resources.getString(R.string.yourAnswer)
                                    textViewOption2.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.red
                                        )
                                    )
                                    linearOption2.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.incorrect_ans_bg
                                    )
                                }
                                "3" -> {
                                    textViewOption3.visibility = View.VISIBLE
                                    textViewOption3.text = resources.getString(R.string.yourAnswer)
                                    textViewOption3.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.red
                                        )
                                    )
                                    linearOption3.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.incorrect_ans_bg
                                    )
                                }
                                "4" -> {
                                    textViewOption4.visibility = View.VISIBLE
                                    textViewOption4.text = resources.getString(R.string.yourAnswer)
                                    textViewOption4.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.red
                                        )
                                    )
                                    linearOption4.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.incorrect_ans_bg
                                    )
                                }
                            }
                        }
                        // This loop is nested in the outer one, so the full correct list is
                        // repainted once for each pick. It touches only correct options, so a red
                        // wrong pick is never overwritten. Because split always returns at least
                        // one item, it runs at least once even when nothing was selected.
                        for (j in correctAnswerList) {
                            when (j) {
                                "1" -> {
                                    textViewOption1.visibility = View.VISIBLE
                                    textViewOption1.text = resources.getString(R.string.correctAnswer)
                                    textViewOption1.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption1.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                                "2" -> {
                                    textViewOption2.visibility = View.VISIBLE
                                    textViewOption2.text = resources.getString(R.string.correctAnswer)
                                    textViewOption2.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption2.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                                "3" -> {
                                    textViewOption3.visibility = View.VISIBLE
                                    textViewOption3.text = resources.getString(R.string.correctAnswer)
                                    textViewOption3.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption3.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                                "4" -> {
                                    textViewOption4.visibility = View.VISIBLE
                                    textViewOption4.text = resources.getString(R.string.correctAnswer)
                                    textViewOption4.setTextColor(
                                        ContextCompat.getColor(
                                            mBaseContext!!, R.color.green
                                        )
                                    )
                                    linearOption4.background = ContextCompat.getDrawable(
                                        mBaseContext!!, R.drawable.correct_ans_bg
                                    )
                                }
                            }
                        }
                    }
                    // These checks compare the whole selections string, not its split items, so a
                    // branch matches only when exactly one number was selected with no comma. For
                    // "1,3" none of them fires. When one does fire for an option outside the
                    // correct list, it runs after the loop above and its red paint stays.
                    if (!correctAnswerList.contains(selections)) when (selections) {
                        "1" -> {
                            textViewOption1.visibility = View.VISIBLE
                            textViewOption1.text = resources.getString(R.string.yourAnswer)
                            textViewOption1.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption1.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                        "2" -> {
                            textViewOption2.visibility = View.VISIBLE
                            textViewOption2.text = resources.getString(R.string.yourAnswer)
                            textViewOption2.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption2.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                        "3" -> {
                            textViewOption3.visibility = View.VISIBLE
                            textViewOption3.text = resources.getString(R.string.yourAnswer)
                            textViewOption3.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption3.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                        "4" -> {
                            textViewOption4.visibility = View.VISIBLE
                            textViewOption4.text = resources.getString(R.string.yourAnswer)
                            textViewOption4.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.red
                                )
                            )
                            linearOption4.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.incorrect_ans_bg
                            )
                        }
                    }
                    // Like the check above, this matches only a correctAnswer with no comma, e.g.
                    // "2". For "2,4" no branch fires, and those options are already green from the
                    // loop.
                    when (correctAnswer) {
                        "1" -> {
                            textViewOption1.visibility = View.VISIBLE
                            textViewOption1.text = resources.getString(R.string.correctAnswer)
                            textViewOption1.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption1.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                        "2" -> {
                            textViewOption2.visibility = View.VISIBLE
                            textViewOption2.text = resources.getString(R.string.correctAnswer)
                            textViewOption2.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption2.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                        "3" -> {
                            textViewOption3.visibility = View.VISIBLE
                            textViewOption3.text = resources.getString(R.string.correctAnswer)
                            textViewOption3.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption3.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                        "4" -> {
                            textViewOption4.visibility = View.VISIBLE
                            textViewOption4.text = resources.getString(R.string.correctAnswer)
                            textViewOption4.setTextColor(
                                ContextCompat.getColor(
                                    mBaseContext!!, R.color.green
                                )
                            )
                            linearOption4.background = ContextCompat.getDrawable(
                                mBaseContext!!, R.drawable.correct_ans_bg
                            )
                        }
                    }

                }
                "correct" -> {
                    // Every pick is painted green as a right answer; the correct list is not
                    // consulted here. As with the split above, selections must be non-null or the
                    // !! throws.
                    val selectionList = selections?.split(",".toRegex())!!
                    for (i in selectionList) {
                        when (i) {
                            "1" -> {
                                textViewOption1.visibility = View.VISIBLE
                                textViewOption1.text = resources.getString(R.string.correctAnswer)
                                textViewOption1.setTextColor(
                                    ContextCompat.getColor(
                                        mBaseContext!!, R.color.green
                                    )
                                )
                                linearOption1.background = ContextCompat.getDrawable(
                                    mBaseContext!!, R.drawable.correct_ans_bg
                                )
                            }
                            "2" -> {
                                textViewOption2.visibility = View.VISIBLE
                                textViewOption2.text = resources.getString(R.string.correctAnswer)
                                textViewOption2.setTextColor(
                                    ContextCompat.getColor(
                                        mBaseContext!!, R.color.green
                                    )
                                )
                                linearOption2.background = ContextCompat.getDrawable(
                                    mBaseContext!!, R.drawable.correct_ans_bg
                                )
                            }
                            "3" -> {
                                textViewOption3.visibility = View.VISIBLE
                                textViewOption3.text = resources.getString(R.string.correctAnswer)
                                textViewOption3.setTextColor(
                                    ContextCompat.getColor(
                                        mBaseContext!!, R.color.green
                                    )
                                )
                                linearOption3.background = ContextCompat.getDrawable(
                                    mBaseContext!!, R.drawable.correct_ans_bg
                                )
                            }
                            "4" -> {
                                textViewOption4.visibility = View.VISIBLE
                                textViewOption4.text = resources.getString(R.string.correctAnswer)
                                textViewOption4.setTextColor(
                                    ContextCompat.getColor(
                                        mBaseContext!!, R.color.green
                                    )
                                )
                                linearOption4.background = ContextCompat.getDrawable(
                                    mBaseContext!!, R.drawable.correct_ans_bg
                                )
                            }
                        }
                    }
                }
                else -> {
                    // Clears everything in the same way as the non-correct, non-incorrect case of
                    // the "1" mode.
                    textViewOption1.visibility = View.GONE
                    textViewOption2.visibility = View.GONE
                    textViewOption3.visibility = View.GONE
                    textViewOption4.visibility = View.GONE
                    linearOption1.background = null
                    linearOption2.background = null
                    linearOption3.background = null
                    linearOption4.background = null
                }
            }
        }
        // Options 3 and 4 are hidden when null or empty; options 1 and 2 are always shown. This
        // runs after the marking, so a hidden option keeps any coloring it got but cannot be seen.
        if (resultQuestion.option_3.isNullOrEmpty()) {
            frameLayoutOption3.visibility = View.GONE
        } else {
            frameLayoutOption3.visibility = View.VISIBLE
        }
        if (resultQuestion.option_4.isNullOrEmpty()) {
            frameLayoutOption4.visibility = View.GONE
        } else {
            frameLayoutOption4.visibility = View.VISIBLE
        }
        // question_type "Image" loads question_aws_url into the image view with Picasso. Any other
        // type, including null, shows question_text instead.
        if (resultQuestion.question_type == "Image") {
            textViewQuestion.visibility = View.GONE
            imageViewQuestion.visibility = View.VISIBLE
            Picasso.get().load(resultQuestion.question_aws_url).into(imageViewQuestion)
        } else {
            textViewQuestion.visibility = View.VISIBLE
            imageViewQuestion.visibility = View.GONE
            textViewQuestion.text = resultQuestion.question_text
        }
        // position is zero-based, so position 0 with resultSize 10 shows "1/10".
        textviewTotalQuestion.text = "${position + 1}/$resultSize"
        // Only the option texts are set. No checkbox is checked or unchecked here, so the
        // student's picks show only through the colored rows and labels.
        checkBox1.text = resultQuestion.option_1
        checkBox2.text = resultQuestion.option_2
        checkBox3.text = resultQuestion.option_3
        checkBox4.text = resultQuestion.option_4

        // Each tap builds a new bottom sheet. Its three callbacks map to issue type "question" or
        // "options" with an empty comment, or to the dialog that asks for a free-text reason.
        report.setOnClickListener {
            val reportBottomSheet = ReportBottomSheet(
                object : ReportBottomSheet.ReportApply {
                    override fun errorInQuestion() {
                        testReport(
                            resultQuestion.question_id,
                            "question",
                            ""
                        )
                    }

                    override fun errorInOption() {
                        testReport(
                            resultQuestion.question_id,
                            "options", ""
                        )
                    }

                    override fun otherReason() {
                        reportOtherReasonDialog(resultQuestion.question_id)
                    }

                })
            // Shown through the fragment manager that holds this fragment;
            // requireFragmentManager() throws if the fragment is not attached.
            reportBottomSheet.show(requireFragmentManager(), reportBottomSheet.tag)
        }
    }

    /**
     * Posts one report about a question, with the user id and bearer token from globalClass, then
     * shows the outcome on screen. The call is queued with enqueue, so this returns at once and
     * the result arrives later in one of the two callbacks; nothing is retried.
     */
    fun testReport(
        questionId: Int,
        issueType: String,
        comment: String
    ) {
        mAPIServiceCMS = ApiUtils.getAPIService(globalClass.cmsUrl)
        val accessToken = globalClass.accessToken
        // ReportResponse serves as the request body here, and all four of its fields are set
        // before sending.
        val body = ReportResponse()
        body.user_id = globalClass.userId
        body.question_id = questionId
        body.issue_type = issueType
        body.comments = comment

        // The first two arguments carry the access token with a "Bearer " prefix and the JSON
        // content type. The body goes last.
        val call = mAPIServiceCMS?.testReport("Bearer $accessToken", "application/json", body)
        // mAPIServiceCMS was assigned just above, so the safe calls skip the request only if
        // getAPIService gave null.
        call?.enqueue(object : Callback<ReportModelResponse> {
            override fun onFailure(
                call: Call<ReportModelResponse>,
                t: Throwable
            ) {
                // Only UnknownHostException is shown to the user, as code 502 with the no-internet
                // message. Every other failure is shown as a toast. requireView() throws
                // IllegalStateException once the fragment's view is gone, and this catch absorbs
                // it.
                try {
                    if (t is UnknownHostException) {
                        activity?.makeException(
                            Constants.NO_INTERNET,
                            getString(R.string.no_internet_available),
                            requireView().findViewById(R.id.mainView) as RelativeLayout
                        )
                    } else {
                        // localizedMessage can be null, and the exception's own toString is shown
                        // in that case.
                        activity?.makeToast(t.localizedMessage ?: t.toString())
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Retrofit calls this for any HTTP reply, including error status codes; isSuccessful
            // separates 2xx replies from the rest.
            override fun onResponse(
                call: Call<ReportModelResponse>,
                response: Response<ReportModelResponse>
            ) {
                try {
                    if (response.isSuccessful) {
                        // A successful reply with no body, or with a null message, shows nothing
                        // to the user.
                        response.body()?.let {
                            if (it.message != null) {
                                activity?.makeToast(it.message!!)
                            }
                        }
                    } else {
                        // The error body is read with string(), which consumes it, then parsed as
                        // FailResponse. Gson returns null for empty input, hence the null check.
                        // Malformed JSON throws, and the catch below only prints it, so the user
                        // sees nothing in that case.
                        if (response.errorBody() != null) {
                            val gson = Gson()
                            val error = gson.fromJson(
                                response.errorBody()?.string(),
                                FailResponse::class.java
                            )
                            if (error != null) {
                                // Shows the server's own code and message in the mainView
                                // container, the same path that onFailure uses for the no-internet
                                // case.
                                activity?.makeException(
                                    error.code,
                                    error.message,
                                    requireView().findViewById(R.id.mainView) as RelativeLayout
                                )

                            }
                        }
                    }

                } catch (e: Exception) {
                    // Any exception from parsing or from the view lookup is printed and otherwise
                    // dropped, so a failed report never crashes the screen.
                    e.printStackTrace()
                }
            }

        })

    }

    /**
     * Asks for a free-text reason and sends it as an "Other reason" report. setCancelable(true)
     * lets the user close the dialog with back or an outside tap, and then nothing is sent.
     */
    fun reportOtherReasonDialog(questionId: Int) {
        // The layout must contain btnCancel, btnSubmit and ed_reason, because the results of
        // findViewById are used without null checks.
        val dialog = Dialog(mBaseContext!!, R.style.ReportDialogStyle)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.report_reason_dialog_layout)
        val btnCancel = dialog.findViewById<MaterialButton>(R.id.btnCancel)
        val btnSubmit = dialog.findViewById<MaterialButton>(R.id.btnSubmit)

        btnCancel.setOnClickListener { dialog.dismiss() }
        btnSubmit.setOnClickListener {
            // Only exactly empty text is rejected. A reason made only of spaces, e.g. "  ", passes
            // and is sent as typed. On rejection the dialog stays open and the error shows on the
            // field.
            if (dialog.findViewById<EditText>(R.id.ed_reason).text.toString() == "") {
                dialog.findViewById<EditText>(R.id.ed_reason).error = "Enter Reason"
            } else {
                // Dismissed before sending, so the dialog is already gone whether the request
                // later succeeds or fails.
                dialog.dismiss()
                // questionId comes from the parameter, not from resultQuestion; the only caller
                // passes resultQuestion.question_id.
                testReport(
                    questionId, "Other reason", dialog.findViewById<EditText>(R.id.ed_reason)
                        .text.toString()
                )
            }
        }


        val window = dialog.window!!
        // Replaces whatever window background the style supplies with a transparent one, so only
        // the layout's own drawing shows.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.show()
    }
}
