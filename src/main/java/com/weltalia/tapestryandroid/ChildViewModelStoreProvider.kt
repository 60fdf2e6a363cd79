/*
 * Hands out the wrapped activity's ViewModelStore as a no-argument function, reading it per call.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ChildViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke() =
        activity.viewModelStore
    }
