package com.selsatec.iken.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Every screen's fragment: it inflates [getContentLayoutResId] and hands the view to [populateUI].
 * [mBaseContext] is the activity that holds it, set when it is attached.
 */
abstract class BaseFragment : Fragment() {

    lateinit var mBaseContext: AppCompatActivity

    abstract fun getContentLayoutResId(): Int

    abstract fun populateUI(rootView: View, savedInstanceState: Bundle?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mBaseContext = context as AppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getContentLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateUI(view, savedInstanceState)
    }

    /** Sets the picture and text of the empty view (layout_empty_view) that this fragment's layout holds. */
    fun setEmptyViewImageText(imageRes: Int, text: String) {
        view?.let { EmptyView.set(it, imageRes, text) }
    }
}
