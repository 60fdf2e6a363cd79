/*
 * Invokes the owner lambda whenever asked and returns that owner's ViewModelStore, so which owner
 * is used is decided at call time.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerA(private val owner: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val viewModelStore: ViewModelStore = this.owner().viewModelStore
        return viewModelStore
    }
}
