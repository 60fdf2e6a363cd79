/*
 * Builds the scaffold layer of the lock screen. It wraps a LockScreenContent over the same
 * activity and five states with c_2.b, then passes the result to X_2.a as its eighth argument. The
 * skip test matches LockScreenContent's, so with changed = 2 and composer.t() true, only
 * composer.A() runs and no LockScreenContent is created.
 */
package com.weltalia.tapestryandroid

import H.m1_2
import H.m_2
import H.o_2
import O.c_2

import androidx.compose.material3.X_2

class LockScreenScaffoldContent(
    private val activity: LockScreenActivity,
    private val alertState: m1_2<*>,
    private val biometricsState: m1_2<*>,
    private val quitState: m1_2<*>,
    private val offlineLogoutState: m1_2<*>,
    private val loadingState: m1_2<*>
) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        renderScaffold(composer, changed)
    }

    fun renderScaffold(composer: m_2, changed: Int) {
        // Skips recomposition when the inputs are unchanged and the composer allows it
        if (changed and 11 != 2 || !composer.t()) {
            if (o_2.I()) {
                o_2.T(609013534, changed, -1, "com.weltalia.tapestryandroid.LockScreenActivity.onCreate.<anonymous>.<anonymous> (LockScreenActivity.kt:143)")
            }

            // The key -1761936477 is the number LockScreenContent gives o_2.T. A new
            // LockScreenContent is built on every pass that reaches this line.
            val innerContent = c_2.b(
                composer,
                -1761936477,
                true,
                LockScreenContent(
                    activity,
                    alertState,
                    biometricsState,
                    quitState,
                    offlineLogoutState,
                    loadingState
                )
            )

            X_2.a(
                null,
                null,
                0L,
                0L,
                0.0f,
                0.0f,
                null,
                innerContent,
                composer,
                12582912,
                127
            )

            if (o_2.I()) {
                o_2.S()
            }
        } else {
            composer.A()
        }
    }
}
