/*
 * Builds a new Koin ParametersHolder with two Long values of 3000, passed positionally, each time
 * it is invoked.
 */
package com.weltalia.tapestryandroid

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object ThreeSecondPollingPolicy : Function0<ParametersHolder> {
    override fun invoke(): ParametersHolder {
        return parametersOf(3000L, 3000L)
    }
}
