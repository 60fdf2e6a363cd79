/*
 * Builds a Koin-backed ViewModelProvider.Factory for RecentFiltersViewModel from the stored scope,
 * qualifier and parameters. RecentFiltersActivity passes this object to ViewModelLazy, which calls
 * it when the view model is first needed.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.RecentFiltersViewModel
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * The owner is held directly, so it is fixed at construction.
 */
class RecentFiltersViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?,
    private val scope: Scope
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // Each call creates a new KoinViewModelFactory, and the class, scope, qualifier and
        // parameters decide which definition Koin resolves.
        return KoinViewModelFactory(
            RecentFiltersViewModel::class,
            scope,
            qualifier,
            parameters
        )
    }
}
