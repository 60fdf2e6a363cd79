/*
 * Dialog dismiss handler that forwards to the view model's stopLoading.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.MediaSaveViewModel

class DismissDeleteAction(private val viewModel: MediaSaveViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.stopLoading()
    }
}
