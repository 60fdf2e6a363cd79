/*
 * Two-argument callback that forwards each action string and its Comment, with the captured
 * activity, to OverviewActivity.onCommentAction.
 */
package com.weltalia.tapestryandroid.valdeLor

import com.weltalia.tapestryandroid.objects.Comment

import kotlin.jvm.internal.Lambda

internal class CommentActionHandler(
    private val activity: OverviewActivity,
) : Lambda<Unit>(2), Function2<String, Comment, Unit> {
    override fun invoke(
        action: String,
        comment: Comment,
    ) {
        OverviewActivity.onCommentAction(activity, action, comment)
    }
}
