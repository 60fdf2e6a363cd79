/*
 * Supplies ViewModel creation extras, using the given producer's result when a producer is set and
 * otherwise the activity's default creation extras.
 */
package com.weltalia.tapestryandroid

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: ComponentActivity,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }

}
