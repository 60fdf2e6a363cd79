package com.weltalia.tapestryandroid

import kotlin.jvm.internal.Lambda
import t7.a_2
import t7.b_2

internal object SpringSpecProvider : Lambda<a_2>(0), () -> a_2 {
    /**
     * The two arguments differ, 250 then 500, and b_2.b runs again on every invoke.
     */
    override fun invoke(): a_2 = b_2.b(250, 500)
}
