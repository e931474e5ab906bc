package com.selsatec.iken.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.selsatec.iken.R

/**
 * Every screen's fragment. [mBaseContext] is the activity that holds it, set when it is attached.
 * The view is inflated from [getContentLayoutResId]; [populateUI] fills it once it exists.
 */
open class BaseFragment : Fragment() {

    lateinit var mBaseContext: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mBaseContext = context as AppCompatActivity
    }

    open fun getContentLayoutResId(): Int = 0

    open fun populateUI(rootView: View, savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateUI(view, savedInstanceState)
    }

    /** The picture and text of the layout's empty view (ids emptyImage, emptyText), where it has one. */
    fun setEmptyViewImageText(imageRes: Int, text: String) {
        view?.findViewById<ImageView>(R.id.emptyImage)?.setImageResource(imageRes)
        view?.findViewById<TextView>(R.id.emptyText)?.text = text
    }
}
