/*
 * Returns the activity's ViewModelStore, read from the activity on every invoke rather than
 * stored.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreSupplier(
    private val activity: ComponentActivity
) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
