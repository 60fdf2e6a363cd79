/*
 * Returns the ViewModelStore of whichever owner the lambda yields at the moment of each call.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerC (private val owner: Function0<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return this.owner().viewModelStore
    }
}
