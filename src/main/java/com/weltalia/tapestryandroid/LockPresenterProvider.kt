/*
 * Each call passes the held owner, LockScreenViewModel::class, qualifier, parameters function and
 * scope to j7.a_2.a, with null as the fifth argument, and returns its result.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.P_2
import androidx.lifecycle.U_2
import app.viewmodel3.LockScreenViewModel

class LockPresenterProvider(
    private val owner: U_2,
    private val qualifier: u7.a_2?,
    private val parameters: () -> t7.a_2,
    private val scope: w7.a_2?
) : () -> P_2.b_2 {
    override operator fun invoke(): P_2.b_2 {
        return j7.a_2.a(owner, LockScreenViewModel::class, qualifier, parameters, null, scope)
    }
}
