/*
 * Wraps the receiver's offlineLockWarningDialogDismiss as a no-argument callback; invoke casts the
 * stored receiver to UserFeaturesViewModel each time, so a null or wrong-typed receiver fails only
 * on invocation.
 */
package com.weltalia.tapestryandroid

import kotlin.jvm.internal.FunctionReferenceImpl
import app.viewmodel3.UserFeaturesViewModel

internal class OfflineLockWarningDismissAction(receiver: Any?) : FunctionReferenceImpl(
    0,
    receiver,
    UserFeaturesViewModel::class.java,
    "offlineLockWarningDialogDismiss",
    "offlineLockWarningDialogDismiss()V",
    0
), () -> Unit  {
    override fun invoke() {
        invokeOfflineLockWarningDismiss()
    }

    fun invokeOfflineLockWarningDismiss(){
        (receiver as UserFeaturesViewModel).offlineLockWarningDialogDismiss()
    }
}
