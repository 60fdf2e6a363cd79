/*
 * Passes 3 to setCurrentStep on the activity's tutorial view model.
 */
package com.weltalia.tapestryandroid.utils.media

class DeselectItem3Action(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {
        activity.getTutorialViewModel().setCurrentStep(3)
    }
}
