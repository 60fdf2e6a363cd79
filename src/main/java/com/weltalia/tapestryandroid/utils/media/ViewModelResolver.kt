/*
 * Builds a new ViewModelProvider.Factory for TutorialViewModel on each call by passing the owner,
 * the nullable qualifier and parameters, null and the scope to j7.a_2.a.
 */
package com.weltalia.tapestryandroid.utils.media

import androidx.lifecycle.U_2
import androidx.lifecycle.ViewModelProvider
import app.viewmodel3.TutorialViewModel

class ViewModelResolver(
    private val owner: U_2,
    private val qualifier: u7.a_2?,
    private val parameters: (() -> Any?)?,
    private val scope: w7.a_2
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return j7.a_2.a(
            owner,
            TutorialViewModel::class,
            qualifier,
            parameters,
            null,
            scope
        )
    }
}
