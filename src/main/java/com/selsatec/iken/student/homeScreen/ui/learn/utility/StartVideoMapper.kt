/*
 * Ignores the incoming Long and maps every tick to a one-shot stream that emits the StartVideo
 * signal.
 */
package com.selsatec.iken.student.homeScreen.ui.learn.utility

import rx.Observable
import rx.functions.Func1

object StartVideoMapper : Func1<Long, Observable<out String>> {
    override fun call(p0: Long): Observable<out String> {
        return Observable.create(StartVideoSubscribe)
    }
}
