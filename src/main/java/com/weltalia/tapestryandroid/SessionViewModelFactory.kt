/*
 * Produces a ViewModelProvider.Factory for DraftObservationsViewModel by handing the owner, class,
 * qualifier, parameters, a null argument and scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.DraftObservationsViewModel

class SessionViewModelFactory (
    private val owner: Function0<ViewModelStoreOwner>,

    private val qualifier: u7.a_2?,

    private val parameters: Function0<t7.a_2>?,

    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The owner lambda is invoked on every call, so the owner is resolved only when a factory
        // is requested.
        return j7.a_2.a(
            this.owner(),
            DraftObservationsViewModel::class,
            this.qualifier,
            this.parameters,
            null,
            this.scope
        )
    }
}
