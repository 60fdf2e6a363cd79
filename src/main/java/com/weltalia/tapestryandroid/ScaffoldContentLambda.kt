/*
 * Wraps the picker's dialog content in a Material 3 Surface. Each time renderScaffold composes, it
 * builds a new DialogContentLambda from the same activity and dialog states.
 */
package com.weltalia.tapestryandroid

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ScaffoldContentLambda(
    private val activity: AssessmentPickerActivity,
    private val showDialog: State<Boolean>,
    private val showPdfDialog: State<Boolean>
) {
    @Composable
    fun renderScaffold() {
        Surface {
            DialogContentLambda(activity, showDialog, showPdfDialog)
                .renderContent()
        }
    }
}
