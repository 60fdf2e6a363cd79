/*
 * Wraps Koin's getViewModelFactory for LockViewModel behind a () -> ViewModelProvider.Factory,
 * keeping owner, optional qualifier, optional parameters producer and scope as constructor state.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.di.LockViewModel
import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class ListViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope,
)
    : () -> ViewModelProvider.Factory {
    /**
     * A new factory comes back on each call, with null given for state.
     */
    override fun invoke() =
        getViewModelFactory(
            owner,
            LockViewModel::class,
            qualifier,
            parameters,
            state = null,
            scope
        )
}
