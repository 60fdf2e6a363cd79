package com.weltalia.tapestryandroid

import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object SpringSpecProvider : Lambda<ParametersHolder>(0), () -> ParametersHolder {
    /**
     * The two arguments differ, 250 then 500, and parametersOf runs again on every invoke.
     */
    override fun invoke(): ParametersHolder = parametersOf(250, 500)
}
