/*
 * Function object giving the captured activity's ViewModelStore, fetched anew on each invocation.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SettingsViewModelStoreProvider(private val activity: ComponentActivity): () -> ViewModelStore {
    override fun invoke() =
        activity.viewModelStore
}
