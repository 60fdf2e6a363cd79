/*
 * Exposes the activity's default ViewModelProvider.Factory as a () -> Factory function, read on
 * each invocation.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke() =
        activity.defaultViewModelProviderFactory
}
