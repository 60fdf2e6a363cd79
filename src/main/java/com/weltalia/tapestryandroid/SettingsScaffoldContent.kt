/*
 * Composable body, taking a composer and a changed mask, that makes the X_2.a call with a
 * c_2.b-wrapped SettingsDialogsContent as its content, forwarding the activity and all five dialog
 * flags unchanged. Like SettingsDialogsContent, it branches on the changed mask and composer.t(),
 * and runs o_2.T at the start and o_2.S at the end, each only when its own o_2.I() call returns
 * true.
 */
package com.weltalia.tapestryandroid

import H.m1_2
import H.m_2
import H.o_2
import O.c_2
import androidx.compose.material3.X_2
import kotlin.jvm.internal.Lambda

internal class SettingsScaffoldContent(
    private val activity: UserSettingsActivity,
    private val showDisableOfflineDialog: m1_2<Boolean>,
    private val showDisableFingerPinDialog: m1_2<Boolean>,
    private val showDisableFingerLoginDialog: m1_2<Boolean>,
    private val showOfflineLogoutWarning: m1_2<Boolean>,
    private val showOfflineLockWarning: m1_2<Boolean>
) : Lambda<Unit>(2), (m_2, Int) -> Unit {

    override fun invoke(composer: m_2, changed: Int) {
        renderScaffold(composer, changed)
    }

    fun renderScaffold(composer: m_2, changed: Int) {
        // Masking with 0xb keeps bits 0, 1 and 3: changed 0x2 or 0x6 yields 0x2 and allows the
        // composer.A() path, whereas 0x3 yields 0x3 and always goes to the else branch.
        if ((changed and 0xb) == 0x2 && composer.t()) {
            composer.A()
        } else {
            if (o_2.I()) {
                o_2.T(0x1eb8ed30, changed, -0x1, "com.weltalia.tapestryandroid.UserSettingsActivity.onCreate.<anonymous>.<anonymous> (UserSettingsActivity.kt:114)")
            }
            // The key -0x23cb0cb given to c_2.b is the same number SettingsDialogsContent passes
            // to o_2.T.
            X_2.a(
                null,
                null,
                0x0,
                0x0,
                0f,
                0f,
                null,
                c_2.b(
                    composer,
                    -0x23cb0cb,
                    true,
                    SettingsDialogsContent(
                        activity,
                        showDisableOfflineDialog,
                        showDisableFingerPinDialog,
                        showDisableFingerLoginDialog,
                        showOfflineLogoutWarning,
                        showOfflineLockWarning
                    )
                ),
                composer,
                0xc00000,
                0x7f
            )
            if (o_2.I()) {
                o_2.S()
            }
        }
    }
}
