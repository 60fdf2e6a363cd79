/*
 * Supplies CreationExtras for creating a view model: the given producer wins when present,
 * otherwise the activity's default extras.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity
) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
