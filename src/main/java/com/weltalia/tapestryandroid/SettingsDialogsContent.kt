/*
 * Composable body that, for each of five Boolean holders, asks the matching SettingsScreenContent
 * check and, when it passes, emits an Alert with string resources and confirm and dismiss
 * callbacks. In the three disable dialogs both buttons route to UserFeaturesViewModel methods
 * through the action classes. The two offline warnings instead confirm through actions bound to
 * the activity and dismiss through the view model.
 */
package com.weltalia.tapestryandroid

import H.m1_2
import H.m_2
import H.o_2
import alerts.Alert
import kotlin.jvm.internal.Lambda
import p0.g_2

internal class SettingsDialogsContent(
    private val activity: UserSettingsActivity,
    private val showDisableOfflineDialog: m1_2<Boolean>,
    private val showDisableFingerPinDialog: m1_2<Boolean>,
    private val showDisableFingerLoginDialog: m1_2<Boolean>,
    private val showOfflineLogoutWarning: m1_2<Boolean>,
    private val showOfflineLockWarning: m1_2<Boolean>
) : Lambda<Unit>(2), (m_2, Int) -> Unit {

    override fun invoke(composer: m_2, changed: Int) {
        renderDialogs(composer, changed)
    }

    // Shows the confirmation dialog for each flag that is set.
    fun renderDialogs(composer: m_2, changed: Int) {
        // When changed masked with 0xb equals 0x2 and composer.t() is true, only composer.A() runs
        // and no Alert is built; for example changed 0x2 or 0x6 gives 0x2, while 0x3 gives 0x3 and
        // always reaches the else branch.
        if ((changed and 0xb) == 0x2 && composer.t()) {
            composer.A()
        } else {
            // o_2.T here and o_2.S at the end are each guarded by their own o_2.I() call; the key
            // -0x23cb0cb is the same one SettingsScaffoldContent passes to c_2.b.
            if (o_2.I()) {
                o_2.T(-0x23cb0cb, changed, -0x1, "com.weltalia.tapestryandroid.UserSettingsActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (UserSettingsActivity.kt:115)")
            }

            // Each f key opens a call that the L after its if block closes whether or not the
            // Alert ran, so the calls stay balanced on both outcomes.
            composer.f(0x5defc842)

            // Several flags may be set at once; each block is tested independently, so more than
            // one Alert can be emitted in the same pass.
            if (SettingsScreenContent.isDisableOfflineDialogShown(showDisableOfflineDialog)) {
                // The three disable dialogs pass null first and 0xf1 last; getSettings is called
                // separately for the confirm and the dismiss action, and fresh action objects are
                // built on every render.
                Alert(
                    null,
                    g_2.a(0x7f1200c5, composer, 0x6),
                    g_2.a(0x7f1202b9, composer, 0x6),
                    g_2.a(0x7f120081, composer, 0x6),
                    0L,
                    0L,
                    0L,
                    0L,
                    DisableOfflineConfirmAction(UserSettingsActivity.getSettings(activity)),
                    DisableOfflineDismissAction(UserSettingsActivity.getSettings(activity)),
                    composer,
                    0x0,
                    0xf1
                )
            }
            composer.L()
            composer.f(0x5defca59)
            if (SettingsScreenContent.isDisableFingerPinDialogShown(showDisableFingerPinDialog)) {
                Alert(
                    null,
                    g_2.a(0x7f1200c8, composer, 0x6),
                    g_2.a(0x7f1202b9, composer, 0x6),
                    g_2.a(0x7f120081, composer, 0x6),
                    0L,
                    0L,
                    0L,
                    0L,
                    DisableFingerPinConfirmAction(UserSettingsActivity.getSettings(activity)),
                    DisableFingerPinDismissAction(UserSettingsActivity.getSettings(activity)),
                    composer,
                    0x0,
                    0xf1
                )
            }
            composer.L()
            composer.f(0x5defcc7e)
            if (SettingsScreenContent.isDisableFingerLoginDialogShown(showDisableFingerLoginDialog)) {
                Alert(
                    null,
                    g_2.a(0x7f1200c6, composer, 0x6),
                    g_2.a(0x7f1202b9, composer, 0x6),
                    g_2.a(0x7f120081, composer, 0x6),
                    0L,
                    0L,
                    0L,
                    0L,
                    DisableFingerLoginConfirmAction(UserSettingsActivity.getSettings(activity)),
                    DisableFingerLoginDismissAction(UserSettingsActivity.getSettings(activity)),
                    composer,
                    0x0,
                    0xf1
                )
            }
            composer.L()
            composer.f(0x5defcea6)
            if (SettingsScreenContent.isOfflineLogoutWarningShown(showOfflineLogoutWarning)) {
                // The offline logout warning passes a resource string first and 0xf0 last, and its
                // confirm runs OfflineDisableLogoutAction on the activity rather than a view model
                // method.
                Alert(
                    g_2.a(0x7f12004c, composer, 0x6),
                    g_2.a(0x7f1202b2, composer, 0x6),
                    g_2.a(0x7f1201b6, composer, 0x6),
                    g_2.a(0x7f120081, composer, 0x6),
                    0L,
                    0L,
                    0L,
                    0L,
                    OfflineDisableLogoutAction(activity),
                    OfflineLogoutWarningDismissAction(UserSettingsActivity.getSettings(activity)),
                    composer,
                    0x0,
                    0xf0
                )
            }
            composer.L()
            // This last block has no f or L call around it; its confirm runs
            // OfflineLockConfirmAction and its dismiss reaches offlineLockWarningDialogDismiss.
            if (SettingsScreenContent.isOfflineLockWarningShown(showOfflineLockWarning)) {
                Alert(
                    g_2.a(0x7f12004c, composer, 0x6),
                    g_2.a(0x7f1202b3, composer, 0x6),
                    g_2.a(0x7f1201c2, composer, 0x6),
                    g_2.a(0x7f120081, composer, 0x6),
                    0L,
                    0L,
                    0L,
                    0L,
                    OfflineLockConfirmAction(activity),
                    OfflineLockWarningDismissAction(UserSettingsActivity.getSettings(activity)),
                    composer,
                    0x0,
                    0xf0
                )
            }
            if (o_2.I()) {
                o_2.S()
            }
        }
    }
}
