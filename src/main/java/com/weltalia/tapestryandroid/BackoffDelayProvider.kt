package com.weltalia.tapestryandroid

import t7.a_2
import t7.b_2

object BackoffDelayProvider : () -> a_2 {
    /**
     * Both arguments are constants, so every call passes b_2.b the same 100 and 1000.
     */
    override fun invoke(): a_2 = b_2.b(100, 1000)
}
