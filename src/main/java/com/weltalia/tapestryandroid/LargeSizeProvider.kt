/*
 * Supplies Koin parameters holding 1000 and 1000 each time it is invoked.
 */
package com.weltalia.tapestryandroid

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

object LargeSizeProvider: () -> ParametersHolder {
    override fun invoke() =
    parametersOf(1000, 1000)
}
