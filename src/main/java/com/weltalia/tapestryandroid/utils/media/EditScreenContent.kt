/*
 * Draws the edit screen as a full-size Surface in the background_dark color, with EditScreenBody
 * inside it and the activity and both held values passed through unchanged.
 */
package com.weltalia.tapestryandroid.utils.media

import H.m1_2
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import com.weltalia.tapestryandroid.R

class EditScreenContent(
    private val activity: ImageEditActivity,
    private val selection: m1_2<*>,
    private val editState: m1_2<*>
) {
    /**
     * This must run inside a composition, because Surface and colorResource are both composable
     * calls.
     */
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = colorResource(R.color.background_dark)
        ) {
            EditScreenBody(activity, selection, editState)
        }
    }
}
