/*
 * Picks the CreationExtras used when creating a ViewModel, preferring the optional provider and
 * otherwise using the activity's defaults.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    val extrasProvider: (() -> CreationExtras?)?,
    val activity: ComponentActivity,
) : Function0<CreationExtras> {
    /**
     * The fallback applies both when no provider is given and when the provider itself returns
     * null.
     */
    override fun invoke(): CreationExtras = extrasProvider?.invoke()
        ?: activity.defaultViewModelCreationExtras
}
