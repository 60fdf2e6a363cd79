/*
 * Accepts any page, including null, and does nothing with it.
 */
package com.weltalia.tapestryandroid

import com.weltalia.tapestryandroid.objects.Page

internal object NoOpPageHandler : Function1<Page?, Unit> {
    override fun invoke(page: Page?) { }
}
