/*
 * Function object returning the wrapped activity's ViewModelStore, read from the activity on every
 * call.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke() =
        activity.viewModelStore
}
