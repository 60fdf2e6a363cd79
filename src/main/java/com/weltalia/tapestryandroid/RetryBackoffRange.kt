package com.weltalia.tapestryandroid

/**
 * Each call returns the result of t7.b_2.b with arguments 100 and 1000.
 */
internal object RetryBackoffRange : Function0<t7.a_2> {
    override fun invoke(): t7.a_2 =
        t7.b_2.b(100, 1000)
}
