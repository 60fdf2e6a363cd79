/*
 * Passes 3 to setMaxSteps on the activity's tutorial view model.
 */
package com.weltalia.tapestryandroid.utils.media

class SelectItem3Action(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {
        activity.getTutorialViewModel().setMaxSteps(3)
    }
}
