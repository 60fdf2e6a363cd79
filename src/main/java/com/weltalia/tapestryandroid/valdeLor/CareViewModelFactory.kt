/*
 * Zero-argument function that yields a ViewModelProvider factory for ChildEntriesViewModel by
 * passing the stored owner, qualifier, parameter producer and scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.lifecycle.ViewModelProvider

import androidx.lifecycle.ViewModelStoreOwner

import kotlin.jvm.internal.Lambda

import app.accident.ChildEntriesViewModel

internal class CareViewModelFactory(
    private val owner: ViewModelStoreOwner,
    private val qualifier: u7.a_2?,
    private val parameters: Function0<t7.a_2>?,
    private val scope: w7.a_2?,
) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    /**
     * Each invoke calls j7.a_2.a again; the fifth argument is always null, and null qualifier,
     * parameters or scope pass through unchanged.
     */
    override fun invoke(): ViewModelProvider.Factory =
        j7.a_2.a(
            owner,
            ChildEntriesViewModel::class,
            qualifier,
            parameters,
            null,
            scope
        )
}
