/*
 * Displays a list of user accounts in a RecyclerView and reports which account card was tapped.
 * onCreateViewHolder inflates the user_account_list row into a FeedViewHolder. onBindViewHolder
 * fills that holder with the entry at its position, loads the profile picture with Glide and sends
 * card taps to the UserOnClick passed in.
 */
package com.selsatec.iken.student.onboarding.multipleaccount

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.selsatec.iken.R

class UserAccountListAdapter(val context: Context,private val userAccountListResponse: List<UserAccountListResponse.Data.Users>,private val userOnClick: UserOnClick) : RecyclerView.Adapter<FeedViewHolder>() {

    /**
     * The host implements this to receive the account behind the tapped card.
     */
    interface UserOnClick {
        fun onClick(userAccountListResponse: UserAccountListResponse.Data.Users)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.user_account_list, parent, false)
        return FeedViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return userAccountListResponse.size
    }

    override fun onBindViewHolder(holder: FeedViewHolder, position: Int) {
        val userAccountList = userAccountListResponse[position]
        holder.textViewUserName.text = userAccountList.full_name
        holder.textViewClass.text = userAccountList.class_name
        holder.textViewSchoolName.text = userAccountList.school_name

        // Only row 0 shows the title, so it acts as a header. The else branch matters because
        // recycled views would otherwise keep a visibility that was set earlier.
        if (position == 0)
            holder.textTitle.visibility = View.VISIBLE
        else
            holder.textTitle.visibility = View.GONE

        Glide.with(context)
            .load(userAccountList.profile_picture)
            .apply(RequestOptions().centerCrop())
            .apply(RequestOptions().circleCrop())
            .into(holder.userProfile)

        // The listener captures this position's entry, so each bind replaces the previous listener
        // with the current account.
        holder.cardView.setOnClickListener {
            userOnClick.onClick(userAccountList)
        }
    }
}
