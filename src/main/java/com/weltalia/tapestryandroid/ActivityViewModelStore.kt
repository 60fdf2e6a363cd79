/*
 * Returns the wrapped activity's ViewModelStore on each call, so view models kept there share that
 * activity's lifetime.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStore(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val viewModelStore: ViewModelStore = this.activity.viewModelStore
        return viewModelStore
    }
}
