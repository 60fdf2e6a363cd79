/*
 * Yields the ViewModelStore of the owner returned by the producer, evaluating the producer on
 * every call. A result that is not a ViewModelStoreOwner throws ClassCastException.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ChildrenMasterViewModelStoreProvider(private val producer: Function0<*>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val owner = producer() as ViewModelStoreOwner
        return owner.viewModelStore
    }
}
