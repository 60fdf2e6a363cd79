/*
 * Wraps the observation form's alert layer in a Material 3 Surface. It holds the activity and
 * seven boolean error states and passes each one unchanged to ObservationFormFields, so the states
 * are read there rather than here.
 */
package com.weltalia.tapestryandroid

import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

internal class ObservationFormContent(
    private val activity: NewObservationActivity,
    private val titleError: State<Boolean>,
    private val dateError: State<Boolean>,
    private val statusError: State<Boolean>,
    private val authorError: State<Boolean>,
    private val photoError: State<Boolean>,
    private val referenceError: State<Boolean>,
    private val assessmentError: State<Boolean>
) {
    @Composable
    fun Content() {
        // A new ObservationFormFields is built on every recomposition; its only fields are
        // constructor values, so the passed State objects are what carry values across
        // recompositions.
        Surface { ObservationFormFields(
            activity = activity,
            titleError = titleError,
            dateError = dateError,
            statusError = statusError,
            authorError = authorError,
            photoError = photoError,
            referenceError = referenceError,
            assessmentError = assessmentError
        ).Content() }
    }
}
