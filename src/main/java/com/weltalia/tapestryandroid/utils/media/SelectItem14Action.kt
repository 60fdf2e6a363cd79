/*
 * Passes 14 to setMaxSteps on the activity's tutorial view model.
 */
package com.weltalia.tapestryandroid.utils.media

class SelectItem14Action(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {
        activity.getTutorialViewModel().setMaxSteps(14)
    }
}
