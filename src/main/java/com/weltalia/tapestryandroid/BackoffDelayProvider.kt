package com.weltalia.tapestryandroid

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

object BackoffDelayProvider : () -> ParametersHolder {
    /**
     * Both arguments are constants, so every call passes parametersOf the same 100 and 1000.
     */
    override fun invoke(): ParametersHolder = parametersOf(100, 1000)
}
