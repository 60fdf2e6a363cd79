/*
 * Shows non-null text as a long message in the fragment's context, and null input does nothing.
 */
package com.weltalia.tapestryandroid

import app.assessment.AppUtils

internal class LinkOpener(private val fragment: ObservationViewFragment) : Function1<String?, Unit> {
    override fun invoke(text: String?) {
        if (text != null) {
            AppUtils.showLongMessage(fragment.fragContext, text)
        }
    }
}
