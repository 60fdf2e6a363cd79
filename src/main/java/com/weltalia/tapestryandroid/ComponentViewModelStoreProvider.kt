/*
 * Wraps a ComponentActivity so its ViewModelStore is obtained through a plain () -> ViewModelStore
 * call.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ComponentViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke() =
        activity.viewModelStore
}
