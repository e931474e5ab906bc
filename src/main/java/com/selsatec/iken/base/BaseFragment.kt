package com.selsatec.iken.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Every screen's fragment. [mBaseContext] is the activity that holds it, set when it is attached.
 */
open class BaseFragment : Fragment() {

    lateinit var mBaseContext: AppCompatActivity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mBaseContext = context as AppCompatActivity
    }

    /** The layout the fragment's view is inflated from. */
    open fun getContentLayoutResId(): Int = 0

    /** Fills the inflated view. */
    open fun populateUI(rootView: View, savedInstanceState: Bundle?) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        if (getContentLayoutResId() != 0) inflater.inflate(getContentLayoutResId(), container, false) else null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateUI(view, savedInstanceState)
    }
}
