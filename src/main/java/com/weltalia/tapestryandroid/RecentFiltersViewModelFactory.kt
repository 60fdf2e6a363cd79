package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.viewmodel3.RecentFiltersViewModel

/**
 * The owner is held directly, so it is fixed at construction. The fifth argument is always null.
 */
class RecentFiltersViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: u7.a_2?,
    private val parameters: Function0<t7.a_2>?,
    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return j7.a_2.a(
            this.owner,
            RecentFiltersViewModel::class,
            qualifier,
            parameters,
            null,
            scope
        )
    }
}
