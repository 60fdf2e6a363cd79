/*
 * Stops the tutorial loading, saves the edit only if not yet saved, then finishes editing.
 */
package com.weltalia.tapestryandroid.utils.media

class CommitEditAction(private val activity: ImageEditActivity) : () -> Unit {
    override fun invoke() {
        activity.getTutorialViewModel().stopLoading()
        if (!activity.isSaved) {
            activity.saveEdit()
        }
        activity.finishEdit()
    }
}
