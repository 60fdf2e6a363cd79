/*
 * Each invocation resolves the owner through its lambda and hands back that owner's
 * ViewModelStore, deferring the lookup until a store is needed.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class FragmentViewModelStoreAlt(private val owner: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val viewModelStore: ViewModelStore = this.owner().viewModelStore
        return viewModelStore
    }
}
