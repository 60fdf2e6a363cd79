/*
 * Builds a new Koin ParametersHolder holding the Int values 1000 then 10000 on every call, so
 * consumers see them in that order.
 */
package com.weltalia.tapestryandroid.valdeLor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object BackoffSpecProvider : () -> ParametersHolder {
    override fun invoke(): ParametersHolder = parametersOf(1000, 10000)
}
