/*
 * Supplies, on each call, a ViewModelProvider.Factory that resolves ReferenceViewModel through
 * Koin, using the owner, qualifier, parameters and scope fixed at construction.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.ReferenceViewModel
import org.koin.androidx.viewmodel.getViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class PdfDialogViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val scope: Scope
) : Function0<ViewModelProvider.Factory> {
    /**
     * A new factory is built on every invoke, and the one unnamed optional argument is passed as
     * null.
     */
    override fun invoke() = getViewModelFactory(
        owner,
        ReferenceViewModel::class,
        qualifier,
        parameters,
        null,
        scope
    )
}
