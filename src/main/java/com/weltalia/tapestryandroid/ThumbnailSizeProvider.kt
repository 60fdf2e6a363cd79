/*
 * Produces a fresh Koin ParametersHolder with 250 then 500, in that order.
 */
package com.weltalia.tapestryandroid

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

object ThumbnailSizeProvider: () -> ParametersHolder {
    override fun invoke() =
        parametersOf(250, 500)
}
