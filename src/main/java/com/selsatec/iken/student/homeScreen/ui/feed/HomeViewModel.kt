/*
 * Holds a fixed placeholder string for the feed screen, exposed read-only while its mutable source
 * stays private.
 */
package com.selsatec.iken.student.homeScreen.ui.feed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is Feed Section"
    }
    val text: LiveData<String> = _text
}
