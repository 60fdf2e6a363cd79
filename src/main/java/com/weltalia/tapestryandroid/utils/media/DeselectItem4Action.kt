/*
 * Passes 4 to setCurrentStep on the activity's tutorial view model.
 */
package com.weltalia.tapestryandroid.utils.media

class DeselectItem4Action(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {
        activity.getTutorialViewModel().setCurrentStep(4)
    }
}
