/*
 * Produces a Koin ViewModel factory for ReferenceViewModel, built for the given store owner and
 * resolved from the given Koin scope with the optional qualifier and parameter definition.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

import app.viewmodel3.ReferenceViewModel

class ReferenceViewModelFactoryProducer(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val scope: Scope
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Each invoke builds a fresh factory, passing the captured owner, qualifier, parameters
        // and scope through unchanged.
        return getViewModelFactory<ReferenceViewModel>(
            owner,
            ReferenceViewModel::class,
            qualifier,
            parameters,
            scope = scope
        )
    }
}
