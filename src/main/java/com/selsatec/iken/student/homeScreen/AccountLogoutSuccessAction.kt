/*
 * Empty RxJava Unit action whose call does nothing with its argument.
 */
package com.selsatec.iken.student.homeScreen

import rx.functions.Action1

object AccountLogoutSuccessAction : Action1<Unit> {
    override fun call(t: Unit) {
    }
}
