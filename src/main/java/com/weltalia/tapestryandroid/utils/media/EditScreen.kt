package com.weltalia.tapestryandroid.utils.media

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import com.weltalia.tapestryandroid.R

/**
 * The image editor's tool picker (EditScreenContent.kt holds its compiled form): a full-size
 * surface in background_dark behind ImageEditContent. maxSteps is the chosen colour or smiley
 * brush and currentStep the chosen brush width, as TutorialViewModel holds them. It is composed
 * inside ImageEditActivity, which it takes from the composition's context.
 */
@Composable
fun EditScreenContent(maxSteps: State<Int>, currentStep: State<Int>) {
    val activity = LocalContext.current as ImageEditActivity
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = colorResource(R.color.background_dark)
    ) {
        ImageEditContent(activity, maxSteps, currentStep)
    }
}
