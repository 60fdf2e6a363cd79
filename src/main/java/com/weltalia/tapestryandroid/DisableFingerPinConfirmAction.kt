/*
 * Turns the receiver's disableFingerPinDialogConfirm into a no-argument callback; invoke casts the
 * receiver to UserFeaturesViewModel and calls it, so a null or other-typed receiver fails only on
 * invocation.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.FunctionReferenceImpl
import app.viewmodel3.UserFeaturesViewModel

internal class DisableFingerPinConfirmAction(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    UserFeaturesViewModel::class.java,
    "disableFingerPinDialogConfirm",
    "disableFingerPinDialogConfirm()V",
    0
), () -> Unit {
    override fun invoke() {
        invokeDisableFingerPinConfirm()
    }

    fun invokeDisableFingerPinConfirm(){
        (receiver as UserFeaturesViewModel).disableFingerPinDialogConfirm()
    }
}
