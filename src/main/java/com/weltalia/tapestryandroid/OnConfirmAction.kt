/*
 * Zero-argument callback that calls requestForum on the picker activity.
 */
package com.weltalia.tapestryandroid

class OnConfirmAction(
    private val activity: AssessmentPickerActivity
) : Function0<Unit> {

    override fun invoke() = runAction()

    fun runAction() = activity.requestForum()
}
