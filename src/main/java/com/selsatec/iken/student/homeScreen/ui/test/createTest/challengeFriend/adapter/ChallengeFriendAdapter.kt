/*
 * Shows a list of Student entries as tappable cards, filling each row's name, school, class and
 * round profile picture from the list passed in. A tap hands the student and the adapter's type
 * string to the ClickEvent callback, records that row as selected and redraws every row. During
 * binding, type picks a pair of gradient colours and a border colour. Only the row whose position
 * equals selectedPosition gets that gradient and border, and every other row gets a plain white
 * background. Only one row is highlighted at a time because selectedPosition holds a single index.
 */
package com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selsatec.iken.R
import com.selsatec.iken.student.homeScreen.ui.test.createTest.challengeFriend.model.Student

class ChallengeFriendAdapter(
    val context: Context?,
    private var challengeFriendResponses: ArrayList<Student>,
    var type:String,
    private var clickEvent: ClickEvent) :

    RecyclerView.Adapter<ChallengeFriendViewHolder>() {
    /**
     * Index of the highlighted row. The value -1 matches no position, so nothing is highlighted
     * until the first tap.
     */
    private var selectedPosition = -1
    /**
     * Inflates a card with attachToRoot false, because RecyclerView adds the view to the parent
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeFriendViewHolder {
        val mContext = parent.context
        val inflater = LayoutInflater.from(mContext)
        val view = inflater.inflate(R.layout.challenge_friend_list, parent, false)
        return ChallengeFriendViewHolder(view)
    }

    override fun getItemCount(): Int {

        return challengeFriendResponses.size
    }

    override fun onBindViewHolder(holder: ChallengeFriendViewHolder, position: Int) {
        holder.textViewStudentName.text = challengeFriendResponses[position].name
        holder.textViewSchoolName.text = challengeFriendResponses[position].schoolName
        holder.textViewClass.text = challengeFriendResponses[position].classX
        // Loads the picture URL into the image view, centre-cropping it and then cropping it to a
        // circle.
        Glide.with(context!!).load(challengeFriendResponses[position].profilePicture)
            .apply(RequestOptions().centerCrop())
            .apply(RequestOptions().circleCrop()).into(holder.profileImage)

        // Each bind sets a new listener in place of the old one, so a recycled view reports the
        // student it currently shows.
        holder.relativeMain.setOnClickListener {
            clickEvent.onClick(challengeFriendResponses[position],type)
            selectedPosition = position
            // Rebinds all rows so the previously selected card loses its gradient and the tapped
            // one gains it.
            notifyDataSetChanged()
        }

        var colors:IntArray? = null
        var borderColor:Int? = null
        // Each of the four known type values maps to its own two gradient colours and border
        // colour, which the selected-row branch below reads.
        when(type){
            "easy" -> {
                colors = intArrayOf(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorEasyFriendCard1
                    ),
                    ContextCompat.getColor(
                        context,
                        R.color.colorEasyFriendCard2
                    )
                )
                borderColor= ContextCompat.getColor(
                    context,
                    R.color.colorEasyFriendCardBorder)


            }
            "medium" -> {
                colors = intArrayOf(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorMediumFriendCard1
                    ),
                    ContextCompat.getColor(
                        context,
                        R.color.colorMediumFriendCard2
                    )
                )

                borderColor= ContextCompat.getColor(
                    context,
                    R.color.colorMediumFriendCardBorder)

            }
            "hard" -> {


                colors = intArrayOf(ContextCompat.getColor(
                    context!!,
                    R.color.colorHardFriendCard1
                ),
                    ContextCompat.getColor(
                        context,
                        R.color.colorHardFriendCard2
                    ))

                borderColor= ContextCompat.getColor(
                    context,
                    R.color.colorHardFriendCardBorder)
            }
            "adaptive" -> {

                colors = intArrayOf(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorAdaptiveFriendCard1
                    ),
                    ContextCompat.getColor(
                        context,
                        R.color.colorAdaptiveFriendCard2
                    )
                )

                borderColor= ContextCompat.getColor(
                    context,
                    R.color.colorAdaptiveFriendCardBorder)
            }
        }

        // For example, after a tap on the row at position 2 with type "hard", only row 2 is drawn
        // with the hard gradient running from bottom-left to top-right and a 3-pixel hard border.
        if (selectedPosition == position){
            val gradientDrawable =  GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                colors
            )
            gradientDrawable.setStroke(3, borderColor!!)
            holder.relativeMain.background = gradientDrawable

        }else{
            // Unselected rows get a white fill and a zero-width stroke, which replaces any
            // gradient a recycled view still carries.
            val gradientDrawable = GradientDrawable()
            gradientDrawable.setColor(ContextCompat.getColor(context!!,R.color.white))
            gradientDrawable.setStroke(0, ContextCompat.getColor(context,R.color.white))
            holder.relativeMain.background = gradientDrawable
        }
    }

    /**
     * Callback for the adapter's owner. It receives the tapped student and the type this adapter
     * was built with.
     */
    interface ClickEvent{
        fun onClick(challengeFriendResponse: Student,type: String)
    }

}
