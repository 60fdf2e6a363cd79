/*
 * Supplies view-model creation extras on demand, using the given producer's result when a producer
 * was passed and otherwise the activity's default extras.
 */
package com.weltalia.tapestryandroid.utils.media

import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasSupplier(
    private val extrasProducer: (() -> CreationExtras)?,
    private val activity: androidx.activity.ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
