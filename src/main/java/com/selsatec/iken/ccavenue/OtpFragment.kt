/*
 * Shows the remaining whole seconds of a 30-second countdown that ticks once per second.
 * onCreateView starts a fresh timer each time the view is built. onDestroyView cancels that timer
 * and clears both references, so no tick updates a discarded view.
 */
package com.selsatec.iken.ccavenue

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.selsatec.iken.R

class OtpFragment : Fragment() {
    var timerText: TextView? = null
    private var countDownTimer: CountDownTimer? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for the fragment
        val rootView = inflater.inflate(R.layout.otp_fragment, container, false)
        timerText = rootView.findViewById<View>(R.id.timerText) as TextView
        countDownTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division drops the fraction, so 29,400 ms left shows 29.
                timerText?.text = "Time remaining: " + millisUntilFinished / 1000
            }

            override fun onFinish() {
            }
        }.start()
        return rootView
    }

    override fun onDestroyView() {
        countDownTimer?.cancel()
        countDownTimer = null
        timerText = null
        super.onDestroyView()
    }
}
