/*
 * When invoked, builds the ViewModelProvider.Factory for PermissionsViewModel. It hands the owner,
 * the optional qualifier, the optional parameters function and the scope to j7.a_2.a, with null in
 * the fifth position.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import app.viewmodel3.PermissionsViewModel

class KoinViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: u7.a_2?,
    private val parameters: Function0<*>?,
    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return j7.a_2.a(owner, PermissionsViewModel::class, qualifier, parameters, null, scope)
    }
}
