/*
 * For each subscriber, emits the single string StartVideo and then completes, with no error path.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import rx.Observable
import rx.Subscriber

object StartVideoSubscribe : Observable.OnSubscribe<String> {
    override fun call(t: Subscriber<in String>) {
        t.onNext("StartVideo")
        t.onCompleted()
    }
}
