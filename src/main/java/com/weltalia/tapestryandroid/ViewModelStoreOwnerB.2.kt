/*
 * Resolves the owner through its lambda on each call and returns the owner's ViewModelStore.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerB(private val owner: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return this.owner().viewModelStore
    }
}
