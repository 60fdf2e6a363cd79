/*
 * Returns the wrapped activity's ViewModelStore whenever this no-argument function is invoked.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SessionViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke() =
        activity.viewModelStore
}
