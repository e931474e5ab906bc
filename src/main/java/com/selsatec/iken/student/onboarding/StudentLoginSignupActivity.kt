/*
 * Shows an onboarding screen with a swipeable three-slide pager, a row of indicator dots, and two
 * buttons that both open StudentLoginActivity, passing "signup" or "login" in the "selectsignup"
 * extra. The activity builds one dot per entry in the drawable array. A page-change listener keeps
 * exactly the selected page's dot active. The nested adapter inflates one slide per position,
 * pairing the image at that index with title and subtitle strings it loads once when it is built.
 * The drawable array's length sets both the page count and the dot count, while the adapter's text
 * arrays always hold three entries.
 */
package com.selsatec.iken.student.onboarding

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity
import kotlinx.android.synthetic.main.activity_student_login_signup.*

class StudentLoginSignupActivity : BaseActivity() {

    private lateinit var viewPager: ViewPager
    // Slide images in display order; the length of this array sets both the number of pages and
    // the number of dots.
    var resources = intArrayOf(R.drawable.slider1, R.drawable.slider2, R.drawable.slider3)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clearing translucent status and enabling bar-background drawing lets the status bar
        // colour be set. LAYOUT_FULLSCREEN lets the layout extend behind the bar. The transparent
        // colour is applied only from Lollipop on, because Window.statusBarColor exists only from
        // that level.
        var window: Window = getWindow()
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }
        setContentView(R.layout.activity_student_login_signup)
        pushEvent("Onboarding")


        // Both buttons open the same activity, and only the "selectsignup" extra tells it which
        // mode to show.
        student_sign_up.setOnClickListener {
            startActivity(Intent(this, StudentLoginActivity::class.java).putExtra("selectsignup","signup"))
        }

        student_login.setOnClickListener {
            startActivity(Intent(this, StudentLoginActivity::class.java).putExtra("selectsignup","login"))
        }

        viewPager = findViewById(R.id.view_pager)
        val viewPagerAdapter = CustomPageAdapter(applicationContext, resources)
        viewPager.adapter = viewPagerAdapter

        // Sized to the slide count and filled by the loop below, so the later non-null assertions
        // hold for every index.
        val dots = arrayOfNulls<ImageView>(resources.size)

        for (i in resources.indices) {
            dots[i] = ImageView(this)
            dots[i]?.setImageDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.nonactive_dot
                )
            )
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            // setMargins takes pixels, so the dots are spaced by 8 px on each side, not 8 dp.
            params.setMargins(8, 0, 8, 0)
            layoutDots.addView(dots[i], params)
        }

        // Page 0 is shown first, and the listener below reacts only to later selection changes, so
        // the first dot is marked active by hand.
        dots[0]?.setImageDrawable(
            ContextCompat.getDrawable(
                applicationContext,
                R.drawable.active_dot
            )
        )

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Every dot is reset first, then only the selected one is lit. For example, selecting
            // position 2 leaves the dots as inactive, inactive, active.
            override fun onPageSelected(position: Int) {
                for(i in resources.indices){
                    dots[i]!!.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.nonactive_dot))
                }
                dots[position]!!.setImageDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.active_dot))
            }
        })

    }

    // A nested (not inner) class, so it gets the context and drawable array through its
    // constructor rather than from the activity.
    class CustomPageAdapter(applicationContext: Context, resources: IntArray) : PagerAdapter() {
        var resources = resources
        var context: Context = applicationContext

        /**
         * Read once at construction with exactly three entries, so the drawable array must not
         * hold more than three slides or instantiateItem will index past the end.
         */
        private var textTitle = arrayOf(
            applicationContext.resources.getString(R.string.slider1TitleText),
            context.resources.getString(R.string.slider2TitleText),
            context.resources.getString(R.string.slider3TitleText)
        )

        private var textSubTitle = arrayOf(
            context.resources.getString(R.string.slider1SubText),
            context.resources.getString(R.string.slider2SubText),
            context.resources.getString(R.string.slider3SubText)
        )

        override fun getCount(): Int {
            return resources.size
        }

        override fun isViewFromObject(
            view: View,
            `object`: Any
        ): Boolean {
            // The cast requires the root of start_viewpager_list to be a LinearLayout. Identity
            // then matches the page view against the key object returned by instantiateItem.
            return view === `object` as LinearLayout
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            // Inflated without a parent, so it is attached by hand with addView below. The view
            // itself is returned as the page's key object.
            val view = inflater.inflate(R.layout.start_viewpager_list, null, false)
            val imagePager = view.findViewById(R.id.imgPager) as ImageView
            val tvText = view.findViewById(R.id.tvPager) as TextView
            val tvText2 = view.findViewById(R.id.tvSubPager) as TextView
            imagePager.setImageResource(resources[position])
            tvText.text = "" + textTitle[position]
            tvText2.text = "" + textSubTitle[position]
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that instantiateItem added and returned for this position.
            container.removeView(`object` as LinearLayout)
        }
    }



}
