/*
 * Zero-argument callback that calls reload on the picker activity.
 */
package com.weltalia.tapestryandroid

class SecondaryAction(
    private val activity: AssessmentPickerActivity
) : Function0<Unit> {

    override fun invoke() = runAction()

    fun runAction() = activity.reload()
}
