/*
 * Supplies the activity's ViewModelStore, fetched from the activity on every call and never stored
 * here.
 */
package com.weltalia.tapestryandroid.utils.media

import androidx.lifecycle.ViewModelStore

class ViewModelStoreSupplier(
    private val activity: androidx.activity.ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
