package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope
import app.viewmodel.UsersViewModel

/**
 * Factory for creating UsersViewModel with Koin DI
 */
class UsersViewModelFactory(
    private val viewModelStoreOwner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    /**
     * Resolves UsersViewModel from the given Koin scope; qualifier and parameters may be null when
     * the definition needs none.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return getViewModelFactory(viewModelStoreOwner, UsersViewModel::class, qualifier, parameters, null, scope)
    }
}
