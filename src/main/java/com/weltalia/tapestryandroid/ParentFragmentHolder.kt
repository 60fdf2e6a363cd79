/*
 * Returns the parent Fragment given at construction on every call.
 */
package com.weltalia.tapestryandroid

import androidx.fragment.app.Fragment

class ParentFragmentHolder(private val parentFragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = this.parentFragment
}
