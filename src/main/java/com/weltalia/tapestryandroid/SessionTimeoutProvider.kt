package com.weltalia.tapestryandroid

import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object SessionTimeoutProvider : Lambda<ParametersHolder>(0), () -> ParametersHolder {
    /**
     * Both arguments are 1000, and parametersOf runs again on every invoke.
     */
    override fun invoke(): ParametersHolder = parametersOf(1000, 1000)
}
