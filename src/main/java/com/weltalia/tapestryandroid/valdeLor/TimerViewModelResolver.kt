/*
 * Resolves the ViewModelProvider.Factory for SleepChecklistViewModel by passing owner, qualifier,
 * parameters and scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid.valdeLor

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.accident.SleepChecklistViewModel

class TimerViewModelResolver(
    private val owner: ViewModelStoreOwner,
    private val qualifier: u7.a_2?,
    private val parameters: (() -> t7.a_2)?,
    private val scope: w7.a_2
) : Function0<ViewModelProvider.Factory> {
    /**
     * Each call asks j7.a_2.a again with no caching, and the fifth argument is always null.
     */
    override fun invoke(): ViewModelProvider.Factory =
        j7.a_2.a(
            owner,
            SleepChecklistViewModel::class,
            qualifier,
            parameters,
            null,
            scope
        )
}
