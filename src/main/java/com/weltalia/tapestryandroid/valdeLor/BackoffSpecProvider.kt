package com.weltalia.tapestryandroid.valdeLor

import t7.a_2
import t7.b_2

/**
 * Every call passes the same fixed pair of arguments.
 */
internal object BackoffSpecProvider : () -> a_2 {
    override fun invoke(): a_2 = b_2.b(1000, 10000)
}
