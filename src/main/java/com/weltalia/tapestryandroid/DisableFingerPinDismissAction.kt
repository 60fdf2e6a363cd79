/*
 * Exposes disableFingerPinDialogDismiss on the given receiver as a () -> Unit; each invoke casts
 * the receiver to UserFeaturesViewModel first, so a mismatched receiver surfaces only when
 * invoked.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.FunctionReferenceImpl
import app.viewmodel3.UserFeaturesViewModel

internal class DisableFingerPinDismissAction(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    UserFeaturesViewModel::class.java,
    "disableFingerPinDialogDismiss",
    "disableFingerPinDialogDismiss()V",
    0
), () -> Unit {
    override fun invoke() {
        invokeDisableFingerPinDismiss()
    }

    fun invokeDisableFingerPinDismiss(){
        (receiver as UserFeaturesViewModel).disableFingerPinDialogDismiss()
    }
}
