/*
 * Feeds a ViewPager with intro pages, each an image from resources plus a title, subtitle and
 * description read from string resources at construction. Page i pairs resources[i] with the i-th
 * entry of each text array. instantiateItem inflates a page, adds it to the container and returns
 * the view as the page key; destroyItem removes that same view.
 */
package com.selsatec.iken.student.homeScreen.ui.subscribenow.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.selsatec.iken.R

/**
 * resources here is the IntArray of image ids, not Android Resources; strings are read through
 * context.resources.
 */
class SubscribeViewPagerAdapter(applicationContext: Context, var resources: IntArray) :
    PagerAdapter() {
    var context: Context = applicationContext

    private var textTitle = arrayOf(
        applicationContext.resources.getString(R.string.subscriptionTitleText1),
        context.resources.getString(R.string.subscriptionTitleText2),
        context.resources.getString(R.string.subscriptionTitleText3),
        context.resources.getString(R.string.subscriptionTitleText4)
    )
    private var textSubTitle = arrayOf(
        context.resources.getString(R.string.subscriptionSubTitleText1),
        context.resources.getString(R.string.subscriptionSubTitleText2),
        context.resources.getString(R.string.subscriptionSubTitleText3),
        context.resources.getString(R.string.subscriptionSubTitleText4)
    )
    private var textDesc = arrayOf(
        context.resources.getString(R.string.subscriptionDesc1),
        context.resources.getString(R.string.subscriptionDesc2),
        context.resources.getString(R.string.subscriptionDesc3),
        context.resources.getString(R.string.subscriptionDesc4)
    )

    override fun getCount(): Int {
        return resources.size
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // The key is the page's root view, so a view matches only its own page. The cast requires
        // that layout root to be a LinearLayout.
        return view === `object` as LinearLayout
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated detached; the adapter adds it to container itself below, as PagerAdapter
        // requires, and destroyItem removes it.
        var view = LayoutInflater.from(context).inflate(R.layout.subscription_image_list, null, false)
        var imgHome = view.findViewById<View>(R.id.imgHome) as ImageView
        var title_line_1_student = view.findViewById<View>(R.id.title_line_1_student) as TextView
        var title_line_2_student = view.findViewById<View>(R.id.title_line_2_student) as TextView
        var desc_student = view.findViewById<View>(R.id.desc_student) as TextView
        // Glide loads the Int as a drawable resource id into the page image.
        Glide.with(context).load(resources[position]).into(imgHome)
        container.addView(view)
        title_line_1_student.text = textTitle[position]
        title_line_2_student.text = textSubTitle[position]
        desc_student.text = textDesc[position]
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as LinearLayout)
    }
}
