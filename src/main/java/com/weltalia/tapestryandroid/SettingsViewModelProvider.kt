/*
 * Factory callback that, on each invoke, passes its owner, optional qualifier, optional parameters
 * supplier and scope to j7.a_2.a for the UserFeaturesViewModel class, with null in the fifth
 * position.
 */
package com.weltalia.tapestryandroid

import androidx.lifecycle.P_2
import androidx.lifecycle.U_2
import kotlin.jvm.internal.Lambda
import app.viewmodel3.UserFeaturesViewModel

class SettingsViewModelProvider(
    private val owner: U_2,
    private val qualifier: u7.a_2?,
    private val parameters: (() -> t7.a_2)?,
    private val scope : w7.a_2
) : Lambda<P_2.b_2>(0), () -> P_2.b_2 {
    override fun invoke(): P_2.b_2 = j7.a_2.a(owner, UserFeaturesViewModel::class, qualifier, parameters, null, scope)
}
