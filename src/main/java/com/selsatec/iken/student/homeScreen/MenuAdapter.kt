package com.selsatec.iken.student.homeScreen

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selsatec.iken.R

/**
 * Rows are fixed, and each row's position is its index into both arrays below.
 */
class MenuAdapter(context: Context) : RecyclerView.Adapter<ParentViewHolder>() {

    private var mChat = false
    private var mNotification = false

    /**
     * Parallel to menuString: both must keep the same length and order, because getItemCount uses
     * this array's size and onBindViewHolder indexes both by position.
     */
    private val image = intArrayOf(
        R.drawable.chat, R.drawable.notification, R.drawable.bookmarks,
        R.drawable.downloads, R.drawable.parent, R.drawable.live_classes,
        R.drawable.books,R.drawable.switchaccount,R.drawable.subscribe,R.drawable.feedback,R.drawable.tc,R.drawable.share,R.drawable.settings,R.drawable.logout)

    /**
     * Titles are resolved once, from the context passed at construction.
     */
    private val menuString = arrayOf(
        context.resources.getString(R.string.chat),
        context.resources.getString(R.string.notifications),
        context.resources.getString(R.string.bookmarks),
        context.resources.getString(R.string.downloads),
        context.resources.getString(R.string.add_parents),
        context.resources.getString(R.string.live_classes),
        context.resources.getString(R.string.books),
        context.resources.getString(R.string.switch_account),
        context.resources.getString(R.string.subscribe_now),
        context.resources.getString(R.string.feedback),
        context.resources.getString(R.string.terms_and_conditions),
        context.resources.getString(R.string.share),
        context.resources.getString(R.string.settings),
        context.resources.getString(R.string.logout),
    )

    /**
     * Receives the row index, so reordering the arrays changes what each index means to the
     * caller.
     */
    var onClickMenu: ((position: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ParentViewHolder {
        // attachToRoot is false because RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lay_drawer_menu_item,parent,false)
        return ParentViewHolder(view)
    }

    override fun getItemCount(): Int {
        return image.size
    }

    override fun onBindViewHolder(holder: ParentViewHolder, position: Int) {
        Glide.with(holder.itemView.context)
            .load(image[position])
            .into(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView))
        holder.itemView.findViewById<TextView>(R.id.textViewTitle).text = menuString[position]

        // Items 5 and 6 carry the "new" badge
        if (position == 5 || position == 6){
            holder.itemView.findViewById<TextView>(R.id.newLayout).visibility = View.VISIBLE
        }else{
            holder.itemView.findViewById<TextView>(R.id.newLayout).visibility = View.GONE
        }


        if (mChat){
            if (position == 0){
                holder.itemView.findViewById<AppCompatImageView>(R.id.dot).visibility = View.VISIBLE
            }else{
                holder.itemView.findViewById<AppCompatImageView>(R.id.dot).visibility = View.GONE
            }
        }

        if (mNotification){
            if (position == 1){
                holder.itemView.findViewById<AppCompatImageView>(R.id.dot).visibility = View.VISIBLE
            }else if (!(mChat && position == 0)){
                holder.itemView.findViewById<AppCompatImageView>(R.id.dot).visibility = View.GONE
            }
        }

        holder.itemView.findViewById<RelativeLayout>(R.id.mainView).setOnClickListener {
            onClickMenu?.invoke(position)
        }
    }

    /**
     * Rows are fixed, so a row's position is its screen position.
     */
    fun getScreenPosition(position: Int): Int = position

    /**
     * The drawer entry at a screen position, in the order of the arrays above.
     */
    fun getNavigationMenu(screenPosition: Int): NavigationMenu = NavigationMenu.values()[screenPosition]

    /**
     * Calling it with no arguments clears both dots; every row is rebound.
     */
    fun refreshAdapter(chat: Boolean = false, notification: Boolean = false) {
        mChat = chat
        mNotification = notification
        notifyDataSetChanged()
    }

}
