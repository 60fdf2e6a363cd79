/*
 * Binds disableOfflineDialogDismiss on the given receiver as a () -> Unit; every invoke casts the
 * receiver to UserFeaturesViewModel, so its type is checked only when the callback runs.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.FunctionReferenceImpl
import app.viewmodel3.UserFeaturesViewModel

internal class DisableOfflineDismissAction(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    UserFeaturesViewModel::class.java,
    "disableOfflineDialogDismiss",
    "disableOfflineDialogDismiss()V",
    0
), () -> Unit {
    override fun invoke() {
        invokeDisableOfflineDismiss()
    }

    fun invokeDisableOfflineDismiss(){
        (receiver as UserFeaturesViewModel).disableOfflineDialogDismiss()
    }
}
