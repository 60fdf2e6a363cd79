/*
 * Each call returns the result of t7.b_2.b with both arguments 1000L.
 */
package com.weltalia.tapestryandroid

internal object FixedDelayRange : Function0<t7.a_2> {
    override fun invoke(): t7.a_2 =
        t7.b_2.b(1000L, 1000L)
}
