package com.weltalia.tapestryandroid

import t7.b_2

internal object ThreeSecondPollingPolicy : Function0<t7.a_2> {
    override fun invoke(): t7.a_2 {
        // Both arguments are equal here, unlike BackoffPollingPolicy, which passes 100 and 1000.
        return b_2.b(3000L, 3000L)
    }
}
