@file:JvmName("StudentLearnBaseFragmentKt")

package com.selsatec.iken.student.homeScreen.ui.learn

// Argument keys for the fragment's bundle
internal const val ARG_PARAM1 = "param1"
/**
 * newInstance writes and onCreate reads these same keys.
 */
internal const val ARG_PARAM2 = "param2"
