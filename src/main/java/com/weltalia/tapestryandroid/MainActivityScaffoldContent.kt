/*
 * Composes the outer layer of MainActivity's screen by passing a b_2.a lookup and a wrapped
 * MainActivityCardContent to X_2.a. The activity and the three alert and message state holders are
 * handed on unchanged.
 */
package com.weltalia.tapestryandroid

import H.m1_2
import H.m_2
import H.o_2

import O.c_2

import androidx.compose.material3.X_2

import p0.b_2

internal class MainActivityScaffoldContent(val activity: MainActivity, val alertVisible: m1_2<Boolean>, val messageVisible: m1_2<Boolean>, val messageText: m1_2<String>) :
    Function2<m_2, Int, Unit> {
    override fun invoke(composer: m_2, changed: Int) {
        renderScaffold(composer, changed)
    }

    fun renderScaffold(composer: m_2, changed: Int) {
        // Same skip rule as the card: the body runs unless the masked change bits equal 2 and
        // composer.t() is true.
        if ((changed and 0x0B) != 0x02 || (!composer.t())) {
            if (o_2.I()) {
                o_2.T(1404568387, changed, -1, "com.weltalia.tapestryandroid.MainActivity.onCreate.<anonymous>.<anonymous> (MainActivity.kt:210)")
            }
            // The content lambda is keyed -621403640, the same key the card passes to o_2.T.
            X_2.a(null, null, b_2.a(2131100468, composer, 6), 0L, 0.0f, 0.0f, null,
                c_2.b(composer, -621403640, true, MainActivityCardContent(activity, alertVisible, messageVisible, messageText)), composer, 12582912,
                123)
            if (o_2.I()) {
                o_2.S()
            }
        } else {
            composer.A()
        }
    }
}
