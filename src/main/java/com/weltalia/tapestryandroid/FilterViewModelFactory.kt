/*
 * Produces a ViewModelProvider.Factory for ObservationsViewModel2 by passing the owner, class,
 * qualifier, parameters, a null argument and scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.ObservationsViewModel2

class FilterViewModelFactory (
    private val owner: Function0<ViewModelStoreOwner>,

    private val qualifier: u7.a_2?,

    private val parameters: Function0<t7.a_2>?,

    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory>
{
    override fun invoke(): ViewModelProvider.Factory {
        // The owner lambda runs here on each call, not at construction.
        return j7.a_2.a(
            this.owner(),
            ObservationsViewModel2::class,
            this.qualifier,
            this.parameters,
            null,
            this.scope
        )
    }
}
