/*
 * Returns the t7.a_2 that t7.b_2.b builds from 1000 and 10000.
 */
package com.weltalia.tapestryandroid.valdeLor

object DelayRangeProvider : Function0<t7.a_2> {
    override fun invoke(): t7.a_2 = t7.b_2.b(1000, 10000)
}
