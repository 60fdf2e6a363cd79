/*
 * Wraps the receiver's disableOfflineDialogConfirm as a no-argument callback; invoke casts the
 * receiver to UserFeaturesViewModel and calls it, so a null or wrong-typed receiver fails at call
 * time.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.FunctionReferenceImpl
import app.viewmodel3.UserFeaturesViewModel

internal class DisableOfflineConfirmAction(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    UserFeaturesViewModel::class.java,
    "disableOfflineDialogConfirm",
    "disableOfflineDialogConfirm()V",
    0
), () -> Unit {
    override fun invoke() {
        invokeDisableOfflineConfirm()
    }

    fun invokeDisableOfflineConfirm(){
        (receiver as UserFeaturesViewModel).disableOfflineDialogConfirm()
    }
}
