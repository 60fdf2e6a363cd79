/*
 * Zero-argument function returning the captured activity's default ViewModelProvider factory,
 * fetched from the activity each time it is invoked rather than cached here.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.activity.ComponentActivity

import androidx.lifecycle.ViewModelProvider

import kotlin.jvm.internal.Lambda

internal class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity,
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
