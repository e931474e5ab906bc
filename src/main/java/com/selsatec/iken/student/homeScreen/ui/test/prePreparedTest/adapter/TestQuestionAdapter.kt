/*
 * Shows a list of test questions in a RecyclerView, one question per item with up to four tickable
 * options, and reports answers and timing through NextQuestionEvent. onBindViewHolder resets a
 * recycled item and shows the question as text or an image. It then installs checkbox listeners
 * whose rules depend on correct_answers: "1" keeps at most one box ticked, and "2" asks for
 * exactly two. The listeners collect the ticked option numbers in a list owned by that bind. The
 * next and submit buttons sort and join that list, and pass it on only when the selection rule
 * holds; otherwise they show an error text. Timing pairs a start time taken at bind with the
 * endTime field, which is set just before each callback.
 */
package com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.recyclerview.widget.RecyclerView

import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.prePreparedTest.model.TestQuestionResponse
import com.squareup.picasso.Picasso

import java.util.Collections

/**
 * Holds the question list it is given and never changes it, so getItemCount and every position
 * index depend on that list staying the same while the adapter is in use.
 */
class TestQuestionAdapter(
    val context: Context?,
    private var results: List<TestQuestionResponse.Results>,
    var nextQuestionEvent: NextQuestionEvent
) :
    RecyclerView.Adapter<TestQuestionViewHolder>() {
    /**
     * Shared by every bound item and overwritten on each button tap just before a callback, so it
     * only means anything inside the callback that reads it.
     */
    private var endTime: Long = 0
    /**
     * Written on every bind, so it holds the start time of whichever item was bound last. The
     * callbacks use the local copy made in onBindViewHolder, not this field.
     */
    var currentTime: Long = 0
    /**
     * option1 and option2 count the boxes ticked on a two-answer question: both false is none, one
     * of them true is one, both true is two. Each bind keeps its own count in locals of the same names.
     */
    var option1 = false
    var option2 = false
    /**
     * Only the single-answer listeners assign it, and each one reads it straight after assigning,
     * so it is never read before initialisation.
     */
    lateinit var userSingleAnswer: String
    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): TestQuestionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.test_question_list, parent, false)
        return TestQuestionViewHolder(view)
    }

    override fun getItemCount(): Int {
        return results.size
    }

    override fun onBindViewHolder(holder: TestQuestionViewHolder, position: Int) {
        // Shows a one-based counter over the list size; position 2 of 10 questions reads "3/10".
        holder.textViewTotalQuestion.text = "${position + 1}" + "/" + "${results.size}"
        holder.checkboxOption1.text = results[position].option_1
        holder.checkboxOption2.text = results[position].option_2
        holder.checkboxOption3.text = results[position].option_3
        holder.checkboxOption4.text = results[position].option_4
        // These run before the new listeners are set, so any listener from a previous bind of this
        // recycled holder fires here on a box that was ticked. It changes only that older bind's
        // list and flags, and greys its box; the backgrounds are reset to grey again below.
        holder.checkboxOption1.isChecked = false
        holder.checkboxOption2.isChecked = false
        holder.checkboxOption3.isChecked = false
        holder.checkboxOption4.isChecked = false
        // Each bind keeps its own flags, so listeners left from an earlier bind do not change
        // these.
        var option1 = false
        var option2 = false
        // A recycled item may still be scrolled from an earlier question, so the scroll view is
        // moved back to the top offset of the main layout.
        val scrollView = holder.itemView.findViewById<ScrollView>(R.id.scrollView)
        val relativeLayoutMain = holder.itemView.findViewById<RelativeLayout>(R.id.relativeLayoutMain)
        scrollView.scrollTo(0, relativeLayoutMain.y.toInt())
        // Holds option numbers "1" to "4" as strings in tick order. next and submit sort and join
        // them into the answer string.
        val userAnswerArrayList: MutableList<String> = ArrayList()
        // Start time for this question in milliseconds. Each bind keeps its own value, and the
        // callbacks read it when tapped.
        val currentTime = System.currentTimeMillis().also { this.currentTime = it }
        // Only the last question shows submit instead of next, which decides whether onSubmit or
        // onClick receives the answer.
        if (position == results.size - 1) {
            holder.submit.visibility = View.VISIBLE
            holder.next.visibility = View.GONE
        } else {
            holder.submit.visibility = View.GONE
            holder.next.visibility = View.VISIBLE
        }
        // Every option background starts with the unselected grey filter, because a recycled
        // holder may still carry the highlight colour from a ticked box.
        holder.selectedRelative1.background.setColorFilter(
            Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
        )
        holder.selectedRelative2.background.setColorFilter(
            Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
        )
        holder.selectedRelative3.background.setColorFilter(
            Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
        )
        holder.selectedRelative4.background.setColorFilter(
            Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
        )
        // Options 3 and 4 are optional: a null or empty text hides the whole card, so a question
        // with two options shows only two boxes.
        if (results[position].option_3.isNullOrEmpty()) {
            holder.cardViewOption3.visibility = View.GONE
        } else {
            holder.cardViewOption3.visibility = View.VISIBLE
        }
        if (results[position].option_4.isNullOrEmpty()) {
            holder.cardViewOption4.visibility = View.GONE
        } else {
            holder.cardViewOption4.visibility = View.VISIBLE
        }
        // Only the exact value "Image" loads question_aws_url through Picasso into the image view.
        // Any other type shows question_text.
        if (results[position].question_type == "Image") {
            holder.textViewQuestion.visibility = View.GONE
            holder.imageViewQuestion.visibility = View.VISIBLE
            Picasso.get().load(results[position].question_aws_url).into(holder.imageViewQuestion)
        } else {
            holder.textViewQuestion.visibility = View.VISIBLE
            holder.imageViewQuestion.visibility = View.GONE
            holder.textViewQuestion.text = results[position].question_text
        }
        // Clears any error text left from an earlier tap on this holder.
        holder.textViewErrorMessage.visibility = View.GONE
        // Single-answer listeners: ticking a box adds its number, highlights it and unticks the
        // other three.
        if (results[position].correct_answers == "1") {
            holder.checkboxOption1.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    holder.textViewErrorMessage.visibility = View.GONE
                    userSingleAnswer = "1"
                    userAnswerArrayList.add(userSingleAnswer)
                    holder.selectedRelative1.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    // Unticking the other boxes fires their own listeners. Their else branch
                    // removes their number and greys them, so the list ends with one entry. For
                    // example, tick 1 then 3: the list is briefly ["1","3"], then becomes ["3"]. A
                    // box already unticked does not fire, because CompoundButton notifies only on
                    // a change.
                    holder.checkboxOption2.isChecked = false
                    holder.checkboxOption3.isChecked = false
                    holder.checkboxOption4.isChecked = false
                } else {
                    // remove drops only the first matching string. That is enough, since each
                    // number is added once per tick and removed once per untick.
                    userAnswerArrayList.remove("1")
                    holder.selectedRelative1.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            holder.checkboxOption2.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    holder.textViewErrorMessage.visibility = View.GONE
                    userSingleAnswer = "2"
                    userAnswerArrayList.add(userSingleAnswer)
                    holder.selectedRelative2.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    holder.checkboxOption1.isChecked = false
                    holder.checkboxOption3.isChecked = false
                    holder.checkboxOption4.isChecked = false
                } else {
                    userAnswerArrayList.remove("2")
                    holder.selectedRelative2.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            holder.checkboxOption3.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    holder.textViewErrorMessage.visibility = View.GONE
                    userSingleAnswer = "3"
                    userAnswerArrayList.add(userSingleAnswer)
                    holder.selectedRelative3.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    holder.checkboxOption1.isChecked = false
                    holder.checkboxOption2.isChecked = false
                    holder.checkboxOption4.isChecked = false
                } else {
                    userAnswerArrayList.remove("3")
                    holder.selectedRelative3.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
            holder.checkboxOption4.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    holder.textViewErrorMessage.visibility = View.GONE
                    userSingleAnswer = "4"
                    userAnswerArrayList.add(userSingleAnswer)
                    holder.selectedRelative4.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    holder.checkboxOption1.isChecked = false
                    holder.checkboxOption2.isChecked = false
                    holder.checkboxOption3.isChecked = false
                } else {
                    userAnswerArrayList.remove("4")
                    holder.selectedRelative4.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                }
            }
        }
        // Two-answer listeners: the four blocks below are identical apart from the box they
        // handle. Ticking moves the local option1 and option2 count up, and unticking moves it
        // down.
        if (results[position].correct_answers == "2") {
            holder.checkboxOption1.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    userAnswerArrayList.add("1")
                    holder.selectedRelative1.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    // From none, one tick sets option1, making one. From one (either flag), the
                    // missing flag is set, making two, and the error text is hidden. A third tick
                    // falls to the last branch.
                    if (!option1 && !option2) {
                        option1 = true
                    } else if (option1 && !option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option2 = true
                    } else if (!option1 && option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option1 = true
                    } else {
                        // A third tick keeps only the newest box. For example, tick 1, 2 and then
                        // 4: the list is ["1","2","4"]. Unticking 1 and 2 then fires their else
                        // branches, which remove them but leave the count at one, because the
                        // flags are no longer both set and the list is not empty. The result is
                        // ["4"] with a count of one.
                        option1 = true
                        option2 = false
                        holder.checkboxOption2.isChecked = false
                        holder.checkboxOption3.isChecked = false
                        holder.checkboxOption4.isChecked = false
                    }
                } else {
                    userAnswerArrayList.remove("1")
                    holder.selectedRelative1.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                    // Unticking from two drops the count to one by clearing option1 only. From
                    // one, the flags reset to none only once the list is empty. This keeps the
                    // count in step during the cascade of unticks above.
                    if (option1 && option2) {
                        option1 = false
                    } else if (userAnswerArrayList.isEmpty()) {
                        option1 = false
                        option2 = false
                    }
                }
            }
            holder.checkboxOption2.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    userAnswerArrayList.add("2")
                    holder.selectedRelative2.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    if (!option1 && !option2) {
                        option1 = true
                    } else if (option1 && !option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option2 = true
                    } else if (!option1 && option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option1 = true
                    } else {
                        option1 = true
                        option2 = false
                        holder.checkboxOption1.isChecked = false
                        holder.checkboxOption3.isChecked = false
                        holder.checkboxOption4.isChecked = false
                    }
                } else {
                    userAnswerArrayList.remove("2")
                    holder.selectedRelative2.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                    if (option1 && option2) {
                        option1 = false
                    } else if (userAnswerArrayList.isEmpty()) {
                        option1 = false
                        option2 = false
                    }
                }
            }
            holder.checkboxOption3.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    userAnswerArrayList.add("3")
                    holder.selectedRelative3.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    if (!option1 && !option2) {
                        option1 = true
                    } else if (option1 && !option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option2 = true
                    } else if (!option1 && option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option1 = true
                    } else {
                        option1 = true
                        option2 = false
                        holder.checkboxOption1.isChecked = false
                        holder.checkboxOption2.isChecked = false
                        holder.checkboxOption4.isChecked = false
                    }
                } else {
                    userAnswerArrayList.remove("3")
                    holder.selectedRelative3.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                    if (option1 && option2) {
                        option1 = false
                    } else if (userAnswerArrayList.isEmpty()) {
                        option1 = false
                        option2 = false
                    }
                }
            }
            holder.checkboxOption4.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) {
                    userAnswerArrayList.add("4")
                    holder.selectedRelative4.background.setColorFilter(
                        Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP
                    )
                    if (!option1 && !option2) {
                        option1 = true
                    } else if (option1 && !option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option2 = true
                    } else if (!option1 && option2) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        option1 = true
                    } else {
                        option1 = true
                        option2 = false
                        holder.checkboxOption1.isChecked = false
                        holder.checkboxOption2.isChecked = false
                        holder.checkboxOption3.isChecked = false
                    }
                } else {
                    userAnswerArrayList.remove("4")
                    holder.selectedRelative4.background.setColorFilter(
                        Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP
                    )
                    if (option1 && option2) {
                        option1 = false
                    } else if (userAnswerArrayList.isEmpty()) {
                        option1 = false
                        option2 = false
                    }
                }
            }
        }
        // Validates the current item, then hands its answer to onClick so the caller can move to
        // the next item. The start time is the value captured at this bind, and endTime is taken
        // at the tap.
        holder.next.setOnClickListener {
            endTime = System.currentTimeMillis()
            // Sorting makes the string independent of tick order: ticking 3 and then 1 yields
            // "1,3". For the single digits used here, case-insensitive order is the same as
            // numeric order.
            Collections.sort(userAnswerArrayList, String.CASE_INSENSITIVE_ORDER)
            val answerString = userAnswerArrayList.joinToString(separator = ",")
            // For two-answer questions, exactly two ticks pass the answer on, and exactly one tick
            // shows "Select Another Option". With no tick the flags are both false, so onClick is
            // called with an empty answer string.
            if (results[position].correct_answers == "2") {
                holder.textViewErrorMessage.visibility = View.GONE
                // The error text is hidden first, so a pass leaves it hidden and a one-tick state
                // shows it again below.
                if (!option1 && !option2) {
                    nextQuestionEvent.onClick(position, results[position], currentTime, endTime,answerString.trim())
                }
                if (option1 && !option2) {
                    holder.textViewErrorMessage.visibility = View.VISIBLE
                    holder.textViewErrorMessage.text = "Select Another Option"
                }
                if (!option1 && option2) {
                    holder.textViewErrorMessage.visibility = View.VISIBLE
                    holder.textViewErrorMessage.text = "Select Another Option"
                }
                if (option1 && option2) {
                    nextQuestionEvent.onClick(position, results[position], currentTime, endTime,answerString.trim())
                }
            } else {
                // Every correct_answers value other than "2" goes here, and the answer string must
                // be non-empty. An empty list shows "Select Answer" and calls nothing.
                if (answerString != "") {
                    holder.textViewErrorMessage.visibility = View.GONE
                    nextQuestionEvent.onClick(position, results[position], currentTime, endTime,answerString.trim())
                } else {
                    holder.textViewErrorMessage.visibility = View.VISIBLE
                    holder.textViewErrorMessage.text = "Select Answer"
                }
            }
        }
        // Skipping sends no answer. The last item uses a separate callback because the caller has
        // no next item to move to. Both callbacks get the bind's start time and a fresh endTime.
        holder.skip.setOnClickListener {
            if (position == results.size - 1) {
                endTime = System.currentTimeMillis()
                nextQuestionEvent.onClickLastSkip(
                    position, results[position], currentTime, endTime
                )
            } else {
                endTime = System.currentTimeMillis()
                nextQuestionEvent.onClickSkip(
                    position, results[position], currentTime, endTime
                )
            }
        }
        // Same checks as next, but the last item reports through onSubmit. This button is visible
        // only on the last item.
        holder.submit.setOnClickListener {
            endTime = System.currentTimeMillis()
            Collections.sort(userAnswerArrayList, String.CASE_INSENSITIVE_ORDER)
            val answerString = userAnswerArrayList.joinToString(separator = ",")
            if (results[position].correct_answers == "2") {
                holder.textViewErrorMessage.visibility = View.GONE
                if (!option1 && !option2) {
                    nextQuestionEvent.onSubmit(position, results[position], currentTime, endTime,answerString.trim())
                }
                if (option1 && !option2) {
                    holder.textViewErrorMessage.visibility = View.VISIBLE
                    holder.textViewErrorMessage.text = "Select Another Option"
                }
                if (!option1 && option2) {
                    holder.textViewErrorMessage.visibility = View.VISIBLE
                    holder.textViewErrorMessage.text = "Select Another Option"
                }
                if (option1 && option2) {
                    nextQuestionEvent.onSubmit(position, results[position], currentTime, endTime,answerString.trim())
                }
            } else {
                if (answerString != "") {
                    holder.textViewErrorMessage.visibility = View.GONE
                    nextQuestionEvent.onSubmit(position, results[position], currentTime, endTime,answerString.trim())
                } else {
                    holder.textViewErrorMessage.visibility = View.VISIBLE
                    holder.textViewErrorMessage.text = "Select Answer"
                }
            }
        }

        // Report passes only the position and its question, with no timing or answer.
        holder.report.setOnClickListener {
           nextQuestionEvent.report(position, results[position])
        }
    }


    /**
     * Callbacks through which the adapter hands results to its owner. Each one receives the
     * adapter position and that position's question. Times are milliseconds from
     * System.currentTimeMillis.
     */
    interface NextQuestionEvent {
        /**
         * Called from next on any item except the last, once the answer meets the selection rule.
         * userAnswer is a comma-joined, sorted list such as "1,3", or an empty string on a
         * two-answer question with no tick.
         */
        fun onClick(
            position: Int,
            testQuestionResponse: TestQuestionResponse.Results,
            currentTime: Long,
            endTime: Long,
            userAnswer: String,
        )

        /**
         * Called when skip is tapped on the last item. No answer is included.
         */
        fun onClickLastSkip(
            position: Int,
            testQuestionResponse: TestQuestionResponse.Results,
            currentTime: Long,
            endTime: Long
        )

        /**
         * Called when skip is tapped on any item before the last.
         */
        fun onClickSkip(
            position: Int,
            testQuestionResponse: TestQuestionResponse.Results,
            currentTime: Long,
            endTime: Long
        )

        /**
         * Called from submit on the last item, with the same answer rules and format as onClick.
         */
        fun onSubmit(
            position: Int,
            testQuestionResponse: TestQuestionResponse.Results,
            currentTime: Long,
            endTime: Long,
            userAnswer: String,
        )

        /**
         * Called when report is tapped on an item.
         */
        fun report(
            position: Int,
            testQuestionResponse: TestQuestionResponse.Results,
        )

    }
}
