/*
 * Works like LockPresenterProvider but names LockViewModel::class. On every call the owner,
 * qualifier, parameters function and scope pass through unchanged, and the fifth argument is null.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.P_2
import androidx.lifecycle.U_2
import app.di.LockViewModel

class LockScreenModelProvider(
    private val owner: U_2,
    private val qualifier: u7.a_2?,
    private val parameters: () -> t7.a_2,
    private val scope: w7.a_2?
) : () -> P_2.b_2 {
    override operator fun invoke(): P_2.b_2 {
        return j7.a_2.a(owner, LockViewModel::class, qualifier, parameters, null, scope)
    }
}
