/*
 * Callback taking a UserAccount that ignores the account and only dismisses the captured
 * activity's blurred background.
 */
package com.weltalia.tapestryandroid.valdeLor

import kotlin.jvm.internal.Lambda

import app.model.UserAccount

internal class RefreshCallback(
    private val activity: OverviewActivity,
) : Lambda<Unit>(1), Function1<UserAccount, Unit> {
    override fun invoke(it: UserAccount) {
        OverviewActivity.dismissBlurredBackground(activity)
    }
}
