/*
 * Ignores the account it receives and asks the fragment to reload whenever it is invoked.
 */
package com.weltalia.tapestryandroid

import app.model.UserAccount

internal class EventRefreshHandler(private val fragment: ObservationViewFragment) : Function1<UserAccount, Unit> {
    override fun invoke(account: UserAccount) {
        fragment.onReloadRequest()
    }
}
