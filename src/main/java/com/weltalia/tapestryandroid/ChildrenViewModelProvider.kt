/*
 * Produces, on each call, a Koin-built ViewModelProvider.Factory for ChildSelectViewModel, bound
 * to the given store owner and scope, with the optional qualifier and parameter producer passed
 * through unchanged.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import app.viewmodel3.ChildSelectViewModel

class ChildrenViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope,
)
    : () -> ViewModelProvider.Factory {
    /**
     * The state argument is null, so no extra state is handed to Koin from here.
     */
    override fun invoke() =
        getViewModelFactory(
            owner,
            ChildSelectViewModel::class,
            qualifier,
            parameters,
            state = null,
            scope
        )
}
