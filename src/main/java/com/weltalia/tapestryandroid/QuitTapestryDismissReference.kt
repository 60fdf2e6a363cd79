/*
 * Callback whose invoke and quitTapestry both call hideSession on the held view model. It
 * dismisses the quit alert.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.LockScreenViewModel

class QuitTapestryDismissReference(
    private val viewModel: LockScreenViewModel
) : () -> Unit {
    override fun invoke() {
        quitTapestry()
    }

    fun quitTapestry() {
        viewModel.hideSession()
    }
}
