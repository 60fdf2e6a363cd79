/*
 * Creates a Koin ViewModelProvider.Factory for HomeViewModel whenever invoked, using the stored
 * owner, scope, optional qualifier and optional ParametersHolder producer.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import app.accident.HomeViewModel

class DatabaseViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope,
)
    : () -> ViewModelProvider.Factory {
    /**
     * Every call builds a new factory; the parameters lambda is passed along without being called
     * here, and state is left null.
     */
    override fun invoke() =
    getViewModelFactory(
            owner,
            HomeViewModel::class,
            qualifier,
            parameters,
            state = null,
            scope
        )
}
