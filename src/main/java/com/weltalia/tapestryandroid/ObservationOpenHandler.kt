/*
 * Forwards each page it receives to the stored fragment's openObservation, so that method can
 * serve as a (Page) -> Unit callback.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Page

internal class ObservationOpenHandler
    (private val fragment: ObservationListFragment) : Function1<Page, Unit>
{
    override operator fun invoke(observation: Page) = this.openObservation(observation)

    private fun openObservation(observation: Page) {
        this.fragment.openObservation(observation)
    }
}
