/*
 * Zero-argument function that yields a ViewModelProvider factory for JournalViewModel by passing
 * the stored owner, qualifier, parameter producer and scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.lifecycle.ViewModelProvider

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

import app.accident.JournalViewModel

internal class HomeViewModelFactoryB(
    private val owner: ViewModelStoreOwner,
    private val qualifier: u7.a_2?,
    private val parameters: Function0<t7.a_2>?,
    private val scope: w7.a_2?,
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    /**
     * Each invoke calls j7.a_2.a again, with the fifth argument fixed at null.
     */
    override fun invoke(): ViewModelProvider.Factory {
        return j7.a_2.a(owner, JournalViewModel::class, qualifier, parameters, null, scope)
    }
}
