/*
 * Returns the fragment supplied at construction every time it is invoked.
 */
package com.weltalia.tapestryandroid

import androidx.fragment.app.Fragment

internal class ElapsedTimeOwnerProvider(private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = fragment
}
