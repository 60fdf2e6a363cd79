/*
 * Supplies the activity's default view-model factory, read from the activity on each call instead
 * of captured once.
 */
package com.weltalia.tapestryandroid.utils.media

import androidx.lifecycle.ViewModelProvider

class DefaultFactorySupplier(
    private val activity: androidx.activity.ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
