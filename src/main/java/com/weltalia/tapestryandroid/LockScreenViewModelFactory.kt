/*
 * Supplies, as a function, a ViewModelProvider.Factory for LockScreenViewModel, built by Koin's
 * getViewModelFactory from the store owner, qualifier, parameter supplier and scope given at
 * construction.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import app.viewmodel3.LockScreenViewModel

/**
 * Factory for creating LockScreenViewModel with Koin DI
 */
class LockScreenViewModelFactory(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The parameter supplier is handed over as a function and not called here; the fifth
        // argument is always null.
        return getViewModelFactory(viewModelStoreOwner, LockScreenViewModel::class, qualifier, parameters, null, scope)
    }
}
