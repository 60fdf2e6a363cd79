/*
 * Builds a new Koin ParametersHolder on each call, holding the Int values 100 and then 1000 in
 * that order.
 */
package com.weltalia.tapestryandroid

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object BackoffPollingPolicy : Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder = parametersOf(100, 1000)
}
