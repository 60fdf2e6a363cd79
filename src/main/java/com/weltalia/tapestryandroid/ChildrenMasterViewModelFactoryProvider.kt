/*
 * Builds a ViewModelProvider.Factory for ChildrenMasterViewModel on each call. It hands a_2.a the
 * owner from the producer together with the stored qualifier, optional parameters and scope, and
 * null as the fifth argument.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import app.viewmodel3.ChildrenMasterViewModel

import j7.a_2

internal class ChildrenMasterViewModelFactoryProvider(
    private val producer: Function0<*>,
    private val qualifier: u7.a_2?,
    private val params: Function0<t7.a_2>?,
    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The producer's result must be a ViewModelStoreOwner, or this cast throws
        // ClassCastException.
        val owner = producer() as ViewModelStoreOwner
        return a_2.a(
            owner,
            ChildrenMasterViewModel::class,
            qualifier,
            params,
            null,
            scope
        )
    }
}
