/*
 * Wraps the end-time dialog content in a Material 3 Surface, creating a new content holder with
 * the same activity and state on each composition.
 */
package com.weltalia.tapestryandroid.valdeLor

import H.m1_2
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable

internal class ScaffoldContent(
    private val activity: GeneralActivity,
    private val state: m1_2<Boolean>,
) {
    @Composable
    fun content() {
        Surface { EndTimeDialogContent(activity, state).content() }
    }
}
