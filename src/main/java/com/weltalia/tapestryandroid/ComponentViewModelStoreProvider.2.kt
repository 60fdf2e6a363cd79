/*
 * Reads the held activity's viewModelStore anew on each call, exactly as
 * ActivityViewModelStoreProvider does.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ComponentViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override operator fun invoke() = activity.viewModelStore
}
