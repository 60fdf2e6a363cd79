/*
 * Returns the same Fragment passed to the constructor on every call.
 */
package com.weltalia.tapestryandroid

import androidx.fragment.app.Fragment

class FragmentHolderB (private val fragment: Fragment) : Function0<Fragment> {
    override fun invoke(): Fragment = this.fragment
}
