/*
 * Extension that reports only finished edits: of the three TextWatcher callbacks, just
 * afterTextChanged passes the field's current text to the caller's action.
 */
package com.selsatec.iken.extensions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/** Calls [action] with the field's text after each change to it. */
fun EditText.onTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        // Left empty on purpose so the action never sees intermediate states.
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            action(s.toString())
        }
    })
}
