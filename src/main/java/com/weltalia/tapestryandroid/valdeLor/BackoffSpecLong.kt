package com.weltalia.tapestryandroid.valdeLor

import kotlin.jvm.internal.Lambda

import org.koin.core.parameter.ParametersHolder

import org.koin.core.parameter.parametersOf

/**
 * Each invoke calls parametersOf again with the fixed pair 1000 and 30000.
 */
internal object BackoffSpecLong : Lambda<ParametersHolder>(0), Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder = parametersOf(1000, 30000)
}
