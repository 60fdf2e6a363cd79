package com.weltalia.tapestryandroid

import t7.b_2

internal object BackoffPollingPolicy : Function0<t7.a_2> {
    /**
     * The two arguments differ, 100 then 1000, unlike ThreeSecondPollingPolicy's equal 3000L pair.
     */
    override fun invoke(): t7.a_2 = b_2.b(100, 1000)
}
