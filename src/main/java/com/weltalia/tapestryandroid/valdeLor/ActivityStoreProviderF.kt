/*
 * Zero-argument function returning the wrapped activity's view model store, read afresh from the
 * activity on every invoke.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity

import androidx.lifecycle.ViewModelStore

import kotlin.jvm.internal.Lambda

internal class ActivityStoreProviderF(
    private val activity: ComponentActivity,
) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
