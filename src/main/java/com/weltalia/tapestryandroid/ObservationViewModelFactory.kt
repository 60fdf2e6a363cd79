/*
 * Produces a ViewModelProvider.Factory for AssessmentViewModel by passing the owner, class,
 * qualifier, parameters, a null argument and scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.AssessmentViewModel

class ObservationViewModelFactory (
    private val owner: Function0<ViewModelStoreOwner>,

    private val qualifier: u7.a_2?,

    private val parameters: Function0<t7.a_2>?,

    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory>
{
    override fun invoke(): ViewModelProvider.Factory
    {
        // The owner lambda is called at each invocation, so the owner is looked up only when a
        // factory is requested.
        return j7.a_2.a(
            this.owner(),
            AssessmentViewModel::class,
            this.qualifier,
            this.parameters,
            null,
            this.scope
        )
    }
}
