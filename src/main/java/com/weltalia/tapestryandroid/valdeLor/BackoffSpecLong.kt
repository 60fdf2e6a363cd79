package com.weltalia.tapestryandroid.valdeLor

import kotlin.jvm.internal.Lambda

import t7.a_2

import t7.b_2

/**
 * Each invoke calls b_2.b again with the fixed pair 1000 and 30000.
 */
internal object BackoffSpecLong : Lambda<a_2>(0), Function0<a_2> {
    override fun invoke(): a_2 = b_2.b(1000, 30000)
}
