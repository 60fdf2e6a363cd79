/*
 * Hands out the activity's default ViewModelProvider.Factory, read from the activity each time the
 * function is invoked.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
