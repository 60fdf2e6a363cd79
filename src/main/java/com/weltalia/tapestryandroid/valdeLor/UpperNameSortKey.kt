/*
 * Sort key on first name, uppercased in the default locale.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.Child
import java.util.Locale

object UpperNameSortKey : Function1<Child, String?> {
    /**
     * A null first name stays null.
     */
    override fun invoke(p1: Child): String? = p1.firstName?.uppercase(Locale.getDefault())
}
