/*
 * Resolves the activity's ViewModelStore lazily, so each invocation reads whatever store the
 * activity currently exposes.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreResolver(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
