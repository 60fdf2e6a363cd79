/*
 * Hosts the delete dialog content inside a Material 3 Surface, passing the activity and visibility
 * state straight through.
 */
package com.weltalia.tapestryandroid

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

@Composable
fun DeleteDialogScaffold(activity: GalleryActivity, deleteState: State<Boolean>) {
    Surface {
        DeleteDialogContent(activity, deleteState)
    }
}
