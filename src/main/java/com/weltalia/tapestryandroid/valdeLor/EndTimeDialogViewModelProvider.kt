/*
 * Produces a ViewModelProvider.Factory for GeneralLogViewModel by passing the owner, optional
 * qualifier, optional parameters supplier and scope to j7.a_2.a, with null as the fifth argument.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.accident.GeneralLogViewModel

class GeneralLogFactoryProducer(
    private val owner: ViewModelStoreOwner,
    private val qualifier: u7.a_2?,
    private val parameters: (() -> t7.a_2)?,
    private val scope: w7.a_2,
) : () -> ViewModelProvider.Factory {
    /**
     * A new factory is requested every time this producer runs; nothing is cached here.
     */
    override fun invoke(): ViewModelProvider.Factory =
        j7.a_2.a(owner, GeneralLogViewModel::class, qualifier, parameters, null, scope)
}
