/*
 * Produces a ViewModelProvider.Factory for ChildrenMasterViewModel by handing the owner, class,
 * qualifier, parameters, a null argument and scope to j7.a_2.a, calling the owner lambda each
 * time.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.ChildrenMasterViewModel

class PageViewModelFactory (
    private val owner: Function0<ViewModelStoreOwner>,

    private val qualifier: u7.a_2?,

    private val parameters: Function0<t7.a_2>?,

    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory>
{
    override fun invoke(): ViewModelProvider.Factory =
        j7.a_2.a(
        this.owner(),
        ChildrenMasterViewModel::class,
        this.qualifier,
        this.parameters,
        null,
        this.scope
    )
}
