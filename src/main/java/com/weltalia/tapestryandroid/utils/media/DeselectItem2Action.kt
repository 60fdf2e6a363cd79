/*
 * Passes 2 to setCurrentStep on the activity's tutorial view model.
 */
package com.weltalia.tapestryandroid.utils.media

class DeselectItem2Action(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {
        activity.getTutorialViewModel().setCurrentStep(2)
    }
}
