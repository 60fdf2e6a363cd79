/*
 * Callable reference to noPDFDialogConfirm bound to the given receiver. Invoking it casts the
 * receiver to ReferenceViewModel, so a null or differently typed receiver makes invoke throw.
 */
package com.weltalia.tapestryandroid

import app.viewmodel3.ReferenceViewModel
import kotlin.jvm.internal.FunctionReferenceImpl

class NoPdfConfirmReference(viewModel: Any?) :
    FunctionReferenceImpl(
        0,
        viewModel,
        ReferenceViewModel::class.java,
        "noPDFDialogConfirm",
        "noPDFDialogConfirm()V",
        0
    ),
    Function0<Unit> {
    fun confirmNoPdfDialog() {
        (receiver as ReferenceViewModel).noPDFDialogConfirm()
    }

    override fun invoke() = confirmNoPdfDialog()
}
