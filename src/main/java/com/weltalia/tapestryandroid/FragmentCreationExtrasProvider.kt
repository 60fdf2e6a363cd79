/*
 * Picks the CreationExtras for a ViewModel request. Extras from the producer take priority, and
 * the host activity's defaults are used only when there is no producer or the producer returns
 * null.
 */
package com.weltalia.tapestryandroid

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class FragmentCreationExtrasProvider(
    private val producer: Function0<*>?,
    private val fragment: Fragment
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val fromProducer = producer?.invoke() as CreationExtras?
        return fromProducer ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
