package com.selsatec.iken.base

import android.content.Context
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
}
