/*
 * Empty RxJava error action that ignores the Throwable passed in.
 */
package com.selsatec.iken.student.homeScreen

import rx.functions.Action1

object AccountLogoutErrorAction : Action1<Throwable> {
    override fun call(t: Throwable) {
    }
}
