/*
 * Displays a test as pages in a RecyclerView, one Question per item, and reports the user's
 * choices to a NextQuestionEvent listener. Each onBindViewHolder fills the page and shows the
 * question as an image or as text. It hides empty third and fourth options and installs checkbox
 * listeners chosen by correctAnswers: "1" keeps at most one box checked, and "2" counts toward two
 * selections with a pair of flags. Selections collect in a list made fresh for each bind. Next and
 * Submit sort and comma-join that list and pass it to the listener with the bind's start time and
 * the click time, while Skip and Report forward the position and question without an answer.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.model.Question
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * Each position's callbacks capture that position, its Question, its own answer list and its own
 * start time, so several bound pages can be live at once without sharing selections.
 */
class CreateTestQuestionsAdapter(val context: Context?,
                                 private var results : List<Question>,var nextQuestionEvent : NextQuestionEvent
) : RecyclerView.Adapter<TestQuestionViewHolder>() {
    /**
     * In two-answer mode, (false,false) means nothing is counted yet, (true,false) means one box
     * is counted, and (true,true) means two are. Each bind keeps its own count in locals of the
     * same names.
     */
    var option1=false
    var option2=false
    /**
     * Overwritten on every bind, so it holds the bind time of whichever position RecyclerView
     * bound last. Callbacks report their own bind's time as the start of the answer interval.
     */
    var currentTime: Long = 0
    /**
     * Shared by all positions and written by the Next, Skip and Submit handlers just before they
     * call the listener, so each callback gets the time of its own click.
     */
    private var endTime: Long = 0
    /**
     * The row is inflated with attachToRoot false because RecyclerView adds the returned view to
     * the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestQuestionViewHolder {
        return TestQuestionViewHolder(LayoutInflater.from(parent.context)
            .inflate(R.layout.test_question_list, parent, false))
    }

    /**
     * One page per Question in results.
     */
    override fun getItemCount(): Int {
        return results.size
    }
    /**
     * Shared by every bind, and only single-answer listeners use it. Each listener assigns it
     * right before adding it to the list, so it is never read before being set.
     */
    lateinit var userSingleAnswer: String

    override fun onBindViewHolder(holder: TestQuestionViewHolder, position: Int) {
        // The counter is one-based, so position 0 of a 10-question list shows "1/10".
        holder.textViewTotalQuestion.text="${position+1}/${results.size}"

        holder.checkboxOption1.text=results[position].option1
        holder.checkboxOption2.text=results[position].option2
        holder.checkboxOption3.text=results[position].option3
        holder.checkboxOption4.text=results[position].option4

        //Set False To Multiple Select Checkboxes as Default
        holder.checkboxOption1.isChecked=false
        // These resets run before this bind replaces the listeners. A box left checked by the
        // previous binding fires that binding's old listener, which edits the old list and that
        // binding's own flags.
        holder.checkboxOption2.isChecked=false
        holder.checkboxOption3.isChecked=false
        holder.checkboxOption4.isChecked=false
        // Each bind keeps its own flags, so listeners left from an earlier bind do not change these.
        var option1=false
        var option2=false


        // Scroll to top
        val scrollView = holder.itemView.findViewById<ScrollView>(R.id.scrollView)
        val relativeLayoutMain = holder.itemView.findViewById<RelativeLayout>(R.id.relativeLayoutMain)
        // A recycled holder keeps the scroll offset of the question it showed before. Scrolling to
        // the main layout's y offset starts each question at its top.
        scrollView.scrollTo(0, relativeLayoutMain.y.toInt())


        // Holds the values "1" to "4" of the checked boxes for this bind only. Every checkbox
        // listener of this bind adds and removes entries, and the Next and Submit clicks read
        // them, so a rebind starts with an empty list.
        val userAnswerArrayList = ArrayList<String>()
        // The local is what this bind's callbacks capture as the start of the answer interval,
        // while the field is overwritten by whichever position binds next.
        val currentTime = System.currentTimeMillis()
        this.currentTime = currentTime
        // Show Submit on the last question, Next otherwise
        if(position== results.size-1){
            holder.submit.visibility= View.VISIBLE
            holder.next.visibility= View.GONE
        }else{
            holder.submit.visibility= View.GONE
            holder.next.visibility= View.VISIBLE
        }


        //Checkbox selection Listing and SetBackgroundColor

        //Set Default Background Color
        holder.selectedRelative1.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
        holder.selectedRelative2.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
        holder.selectedRelative3.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
        holder.selectedRelative4.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)

        // The third and fourth options are optional: a null or empty text hides the whole card, so
        // the user cannot check that box.
        if(results[position].option3.isNullOrEmpty()){
            holder.cardViewOption3.visibility= View.GONE
        }else {
            holder.cardViewOption3.visibility= View.VISIBLE
        }

        if(results[position].option4.isNullOrEmpty()){
            holder.cardViewOption4.visibility= View.GONE
        }else {
            holder.cardViewOption4.visibility= View.VISIBLE
        }

        // Only the exact string "Image" selects the picture path, and any other type, null
        // included, shows questionText. Picasso fills the image view asynchronously from
        // questionAwsUrl.
        if (results[position].questionType=="Image"){
           holder.textViewQuestion.visibility= View.GONE
            holder.imageViewQuestion.visibility= View.VISIBLE
            Picasso.get().load(results[position].questionAwsUrl).into(holder.imageViewQuestion)
        }else {
          holder.textViewQuestion.visibility= View.VISIBLE
            holder.imageViewQuestion.visibility= View.GONE
            holder.textViewQuestion.text=results[position].questionText
        }

        // A reused holder may still show the error from the question it held before, so it is
        // hidden on every bind.
        holder.textViewErrorMessage.visibility=View.GONE
        // Only the values "1" and "2" install new checkbox listeners in this bind.
        if(results[position].correctAnswers=="1"){
            // Single-answer mode: checking a box adds its value and unchecks the other three.
            // CompoundButton calls a listener only when the state really changes, so only a box
            // that was checked runs its else branch, removing its value and restoring its tint.
            // Example: with 3 checked, checking 1 gives the list ["3","1"], then unchecking 3
            // leaves ["1"].
            holder.checkboxOption1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        userSingleAnswer="1"

                        userAnswerArrayList.add(userSingleAnswer)
                        holder.selectedRelative1.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        holder. checkboxOption2.isChecked = false
                        holder. checkboxOption3.isChecked = false
                        holder. checkboxOption4.isChecked = false

                    } else {
                        // remove takes out one matching entry, so a value added once is gone after
                        // one uncheck.
                        userAnswerArrayList.remove("1")
                        holder.selectedRelative1.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)

                    }
                }
            })
            // Same steps as the first box, with value "2" and the other three boxes cleared.
            holder.checkboxOption2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        userSingleAnswer="2"
                        userAnswerArrayList.add(userSingleAnswer)
                        holder.selectedRelative2.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        holder. checkboxOption1.isChecked = false
                        holder. checkboxOption3.isChecked = false
                        holder. checkboxOption4.isChecked = false
                    } else {
                        userAnswerArrayList.remove("2")
                        holder.selectedRelative2.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            })

            // Same steps as the first box, with value "3".
            holder.checkboxOption3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        userSingleAnswer="3"
                        userAnswerArrayList.add(userSingleAnswer)
                        holder.selectedRelative3.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        holder. checkboxOption1.isChecked = false
                        holder. checkboxOption2.isChecked = false
                        holder. checkboxOption4.isChecked = false
                    } else {
                        userAnswerArrayList.remove("3")
                        holder.selectedRelative3.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            })

            // Same steps as the first box, with value "4".
            holder.checkboxOption4.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        holder.textViewErrorMessage.visibility = View.GONE
                        userSingleAnswer="4"
                        userAnswerArrayList.add(userSingleAnswer)
                        holder.selectedRelative4.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        holder. checkboxOption1.isChecked = false
                        holder. checkboxOption2.isChecked = false
                        holder. checkboxOption3.isChecked = false
                    } else {
                        userAnswerArrayList.remove("4")
                        holder.selectedRelative4.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
                    }
                }
            })
        }
        //When Multiple Correct Answers are on


        //Multiple Select Boolean Check If 2 Option Are Checked OR Not




        if(results[position].correctAnswers=="2"){
            // Two-answer mode: a check moves (false,false) to (true,false), and moves either
            // single state to (true,true) and hides the error. A third check while (true,true)
            // resets the count to one and clears the other boxes.
            holder.checkboxOption1.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        userAnswerArrayList.add("1")
                        holder.selectedRelative1.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)

                        if(!option1 && !option2){
                            option1=true
                        }else if (option1 && !option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option2=true
                        }else if (!option1 && option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option1=true

                        }else if(option1 && option2){
                            option1=true
                            option2=false
                            holder.checkboxOption2.isChecked = false
                            holder.checkboxOption3.isChecked = false
                            holder.checkboxOption4.isChecked = false
                        }
                    } else {
                        userAnswerArrayList.remove("1")
                        holder.selectedRelative1.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)

                        // On uncheck the flags change when two were counted, or when none remain.
                        // (true,true) becomes (false,true), which still means one.
                        if(option1 && option2){
                            option1=false

                        }else if(userAnswerArrayList.isEmpty()){
                            option1=false
                            option2=false
                        }
                    }
                }
            })

            // Same transitions as the first box's listener, with value "2" and boxes 1, 3 and 4
            // cleared on a third check.
            holder.  checkboxOption2.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        userAnswerArrayList.add("2")
                        holder.selectedRelative2.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        if(!option1 && !option2){
                            option1=true

                        }else if (option1 && !option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option2=true

                        }else if (!option1 && option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option1=true

                        }else if(option1 && option2){
                            option1=true
                            option2=false
                            holder.checkboxOption1.isChecked = false
                            holder.checkboxOption3.isChecked = false
                            holder.checkboxOption4.isChecked = false
                        }
                    } else {
                        userAnswerArrayList.remove("2")
                        holder.selectedRelative2.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
                        if(option1 && option2){
                            option1=false

                        }else if(userAnswerArrayList.isEmpty()){
                            option1=false
                            option2=false
                        }
                    }
                }
            })

            // Same transitions as the first box's listener, with value "3".
            holder.   checkboxOption3.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        userAnswerArrayList.add("3")
                        holder.selectedRelative3.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        if(!option1 && !option2){
                            option1=true

                        }else if (option1 && !option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option2=true

                        }else if (!option1 && option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option1=true
                        }else if(option1 && option2){
                            option1=true
                            option2=false
                            holder.checkboxOption1.isChecked = false
                            holder.checkboxOption2.isChecked = false
                            holder.checkboxOption4.isChecked = false
                        }
                    } else {
                        userAnswerArrayList.remove("3")
                        holder.selectedRelative3.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
                        if(option1 && option2){
                            option1=false

                        }else if(userAnswerArrayList.isEmpty()){
                            option1=false
                            option2=false
                        }
                    }
                }
            })

            // Same transitions as the first box's listener, with value "4".
            holder.    checkboxOption4.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    if (isChecked) {
                        userAnswerArrayList.add("4")
                        holder.selectedRelative4.background.setColorFilter(Color.parseColor("#cf2284"), PorterDuff.Mode.SRC_ATOP)
                        if(!option1 && !option2){
                            option1=true

                        }else if (option1 && !option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option2=true

                        }else if (!option1 && option2){
                            holder.textViewErrorMessage.visibility = View.GONE
                            option1=true
                        }
                        else if(option1 && option2){
                            option1=true
                            option2=false
                            holder.checkboxOption1.isChecked = false
                            holder.checkboxOption2.isChecked = false
                            holder.checkboxOption3.isChecked = false
                        }
                    } else {
                        userAnswerArrayList.remove("4")
                        holder.selectedRelative4.background.setColorFilter(Color.parseColor("#afafaf"), PorterDuff.Mode.SRC_ATOP)
                        if(option1 && option2){
                            option1=false

                        }else if(userAnswerArrayList.isEmpty()){
                            option1=false
                            option2=false
                        }
                    }
                }
            })

        }

        // Next is visible only on non-last positions. It reports an answer and leaves any move to
        // the next page to the listener.
        holder.next.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                endTime = System.currentTimeMillis()
                //Sort user Multiple data
                Collections.sort(userAnswerArrayList, object: Comparator<String?> {
                    override fun compare(o1: String?, o2: String?): Int {
                        return o1!!.compareTo(o2!!, ignoreCase = true)
                    }
                })
                // An empty list joins to "", which is what the emptiness checks below test.
                val sameAnswers = userAnswerArrayList.joinToString(",")

                // Two-answer mode blocks the callback while exactly one selection is counted. With
                // (false,false) the callback fires only when the list holds answers.
                if(results[position].correctAnswers=="2") {
                    // The error is hidden first so that a click which succeeds leaves no stale
                    // message. The flag pairs are mutually exclusive, so at most one of the
                    // following blocks acts.
                    holder.textViewErrorMessage.visibility = View.GONE
                    if (!option1 && !option2) {
                        if (sameAnswers != "") {
                            nextQuestionEvent.onClick(position,results[position],currentTime,endTime,sameAnswers.trim())
                        } else {
                            holder.textViewErrorMessage.visibility = View.VISIBLE
                            holder.textViewErrorMessage.text = "Select Answer"
                        }

                    }
                    // Both single-count states show the same prompt and send nothing.
                    if (option1 && !option2) {

                        holder.textViewErrorMessage.visibility = View.VISIBLE
                        holder.textViewErrorMessage.text = "Select Another Option"
                    }
                    if (!option1 && option2) {
                        holder.textViewErrorMessage.visibility = View.VISIBLE
                        holder.textViewErrorMessage.text = "Select Another Option"
                    }
                    if (option1 && option2) {
                        nextQuestionEvent.onClick(position, results[position], currentTime, endTime, sameAnswers.trim())
                    }
                }else{
                    // Every mode other than "2" accepts any non-empty selection. In single mode
                    // the list holds at most one value after the other boxes clear.
                    if(sameAnswers!=""){
                        holder.textViewErrorMessage.visibility=View.GONE
                        nextQuestionEvent.onClick(position, results[position], currentTime, endTime, sameAnswers.trim())
                    }
                    else{
                        holder.textViewErrorMessage.visibility = View.VISIBLE
                        holder.textViewErrorMessage.text = "Select Answer"
                    }
                }
            }
        })

        // Skip ignores any checked boxes and sends no answer, only the interval. The last position
        // uses onClickLastSkip so that the listener can end the test instead of moving on.
        holder.skip.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (position== results.size - 1) {
                    endTime = System.currentTimeMillis()
                    nextQuestionEvent.onClickLastSkip(position,results[position],currentTime,endTime)
                } else {
                    endTime = System.currentTimeMillis()
                    nextQuestionEvent.onClickSkip(position,results[position],currentTime,endTime)
                }
            }
        })

        // Shown only on the last position. It applies the same sorting and validation as Next, but
        // reports through onSubmit.
        holder.submit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                endTime = System.currentTimeMillis()
                Collections.sort(userAnswerArrayList, object : Comparator<String?> {
                    override fun compare(o1: String?, o2: String?): Int {
                        return o1!!.compareTo(o2!!, ignoreCase = true)
                    }
                })
                val sameAnswers = userAnswerArrayList.joinToString(",")

                if(results[position].correctAnswers=="2") {
                    holder.textViewErrorMessage.visibility = View.GONE
                    if (!option1 && !option2) {

                        if (sameAnswers != "") {
                            nextQuestionEvent.onSubmit(position,results[position],currentTime,endTime,sameAnswers.trim())
                        } else {
                            holder.textViewErrorMessage.visibility = View.VISIBLE
                            holder.textViewErrorMessage.text = "Select Answer"
                        }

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
                        nextQuestionEvent.onSubmit(position,results[position],currentTime,endTime,sameAnswers.trim())


                    }
                }else{
                    if(sameAnswers!=""){
                        holder.textViewErrorMessage.visibility=View.GONE
                        nextQuestionEvent.onSubmit(position,results[position],currentTime,endTime,sameAnswers.trim())

                    }
                    else{
                        holder.textViewErrorMessage.visibility = View.VISIBLE
                        holder.textViewErrorMessage.text = "Select Answer"
                    }
                }
            }
        })

        // Report works at any time and carries no answer or timing.
        holder.report.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                nextQuestionEvent.report(position,results[position])
            }
        })
    }

    /**
     * Implemented by the host screen. The Long values are System.currentTimeMillis readings, taken
     * at bind and at click, and userAnswer is the sorted, comma-joined list of option numbers,
     * such as "2" or "1,4".
     */
    interface NextQuestionEvent{
        fun onClick(position: Int, testQuestionResponse: Question, currentTime : Long, endTime : Long, userAnswer : String)
        fun onClickSkip(position: Int, testQuestionResponse: Question,currentTime: Long,endTime: Long)
        fun onClickLastSkip(position: Int, testQuestionResponse: Question,currentTime: Long,endTime: Long)
        fun onSubmit(position: Int, testQuestionResponse: Question,currentTime: Long,endTime: Long,userAnswer: String)
        fun report(position: Int, testQuestionResponse: Question)
    }

}
