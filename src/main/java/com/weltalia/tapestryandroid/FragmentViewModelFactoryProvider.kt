/*
 * Supplies the host activity's default ViewModelProvider.Factory, looked up on each call.
 * requireActivity throws IllegalStateException if the fragment is detached.
 */
package com.weltalia.tapestryandroid

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class FragmentViewModelFactoryProvider(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
