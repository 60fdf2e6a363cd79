/*
 * Draws the lock screen's alerts and loading overlay from five states. It shows an Alert for each
 * of the alert, biometrics, quit and offline-logout flags, in that order, then a column holding
 * text, a LoadingIndicator and a spacer when the loading flag is set. Each flag is read through
 * StateFlags in its own independent if, so several alerts can appear in the same pass. Button
 * callbacks are built anew on each pass from the held activity and from
 * LockScreenActivity.Companion.lockScreenViewModel. LockScreenScaffoldContent creates this object
 * with the same five states.
 */
package com.weltalia.tapestryandroid

import H.O0_2
import H.f_2
import H.j_2
import H.m1_2
import H.m_2
import H.o_2
import H.r1_2
import alerts.Alert
import alerts.LoadingIndicator
import androidx.compose.foundation.c_2
import androidx.compose.material3.h0_2
import p0.b_2
import p0.g_2
import theme.typography

/**
 * Holds only the activity and the five states. Every choice is made from them inside
 * renderContent, and nothing is stored between passes.
 */
class LockScreenContent(
    private val activity: LockScreenActivity,
    private val alertState: m1_2<*>,
    private val biometricsState: m1_2<*>,
    private val quitState: m1_2<*>,
    private val offlineLogoutState: m1_2<*>,
    private val loadingState: m1_2<*>
) : (m_2, Int) -> Unit {
    override fun invoke(composer: m_2, changed: Int) {
        renderContent(composer, changed)
    }

    /**
     * The first test decides whether any drawing happens. With changed = 2, 2 and 11 gives 2, so
     * drawing then depends on composer.t() alone. With changed = 0 or 3, the masked value is 0 or
     * 3, which is not 2, so the body runs whatever t() returns.
     */
    fun renderContent(composer: m_2, changed: Int) {
        // Skips recomposition when the inputs are unchanged and the composer allows it
        if (changed and 11 != 2 || !composer.t()) {
            // The o_2.T call here and the o_2.S call at the end are each guarded by o_2.I(). The
            // key -1761936477 is the same number LockScreenScaffoldContent passes to c_2.b
            // together with this object.
            if (o_2.I()) {
                o_2.T(-1761936477, changed, -1, "com.weltalia.tapestryandroid.LockScreenActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (LockScreenActivity.kt:144)")
            }

            // The f call and the L call around each alert sit outside its if, so they run on every
            // pass whether or not that alert is shown. The other three alert blocks follow the
            // same shape.
            composer.f(-1471883699)
            // The text from alertTitle is passed as the message, while the title stays null.
            if (StateFlags.alertVisible(alertState)) {
                val message = LockScreenActivity.Companion.alertTitle(activity)
                val confirmLabel = g_2.a(2131886777, composer, 6)
                // Confirming calls hidePinChecking on the view model. The dismiss action is
                // EmptyAlertDismissAction, which does nothing.
                val confirm = AlertConfirmReference(
                    LockScreenActivity.Companion.lockScreenViewModel(activity)
                )

                // The first two alerts pass changed = 805309440 and defaults = 241. The quit and
                // offline-logout alerts pass changed = 0.
                Alert(
                    title = null,
                    message = message,
                    confirmTitle = confirmLabel,
                    dismissTitle = "",
                    containerColor = 0L,
                    titleColor = 0L,
                    messageColor = 0L,
                    buttonColor = 0L,
                    onConfirm = confirm,
                    onDismiss = EmptyAlertDismissAction,
                    composer = composer,
                    changed = 805309440,
                    defaults = 241
                )
            }
            composer.L()

            composer.f(-1471883291)
            // This alert reuses the first alert's confirm id, 2131886777. Confirming calls
            // hideTimeout, and dismissing does nothing.
            if (StateFlags.biometricsVisible(biometricsState)) {
                val message = g_2.a(2131886179, composer, 6)
                val confirmLabel = g_2.a(2131886777, composer, 6)

                Alert(
                    title = null,
                    message = message,
                    confirmTitle = confirmLabel,
                    dismissTitle = "",
                    containerColor = 0L,
                    titleColor = 0L,
                    messageColor = 0L,
                    buttonColor = 0L,
                    onConfirm = BiometricsUpdatedConfirmReference(
                        LockScreenActivity.Companion.lockScreenViewModel(activity)
                    ),
                    onDismiss = EmptyBiometricsDismissAction,
                    composer = composer,
                    changed = 805309440,
                    defaults = 241
                )
            }
            composer.L()

            composer.f(-1471882827)
            // This is the first alert to read a dismiss label by id. Confirm launches QuitActivity
            // through NavigateToQuitAction, and dismiss calls hideSession on the view model.
            if (StateFlags.quitVisible(quitState)) {
                val message = g_2.a(2131886849, composer, 6)
                val confirmLabel = g_2.a(2131887075, composer, 6)
                val dismissLabel = g_2.a(2131886691, composer, 6)

                Alert(
                    title = null,
                    message = message,
                    confirmTitle = confirmLabel,
                    dismissTitle = dismissLabel,
                    containerColor = 0L,
                    titleColor = 0L,
                    messageColor = 0L,
                    buttonColor = 0L,
                    onConfirm = NavigateToQuitAction(activity),
                    onDismiss = QuitTapestryDismissReference(
                        LockScreenActivity.Companion.lockScreenViewModel(activity)
                    ),
                    composer = composer,
                    changed = 0,
                    defaults = 241
                )
            }
            composer.L()

            composer.f(-1471882243)
            // This is the only alert given a non-null title. Confirm calls hideBiometricAndLogout
            // and dismiss calls hideBiometric. Its defaults is 240, where the other three alerts
            // pass 241.
            if (StateFlags.offlineLogoutVisible(offlineLogoutState)) {
                val title = g_2.a(2131886156, composer, 6)
                val message = g_2.a(2131886772, composer, 6)
                val confirmLabel = g_2.a(2131886530, composer, 6)
                val dismissLabel = g_2.a(2131886209, composer, 6)

                Alert(
                    title = title,
                    message = message,
                    confirmTitle = confirmLabel,
                    dismissTitle = dismissLabel,
                    containerColor = 0L,
                    titleColor = 0L,
                    messageColor = 0L,
                    buttonColor = 0L,
                    onConfirm = OfflineLogoutAction(activity),
                    onDismiss = OfflineLogoutWarningDismissReference(
                        LockScreenActivity.Companion.lockScreenViewModel(activity)
                    ),
                    composer = composer,
                    changed = 0,
                    defaults = 240
                )
            }
            composer.L()

            // Loading overlay: a bordered box holding a message, an indicator and a spacer in a column
            if (StateFlags.loadingVisible(loadingState)) {
                // Unlike the alert blocks, no f or L call surrounds this if. Every f, s, L and M
                // call for the overlay runs only when loading is visible, so the f calls here and
                // the L and M calls at the block's end must be changed together.
                val modifierCompanion = androidx.compose.ui.e_2.a_5
                // Built from 240f, a 2f value paired with b_2.a(2131100464), and 8f, then combined
                // with b_2.a(2131100480). The text below reuses id 2131100464, so both read the
                // same value.
                val overlayModifier = c_2.b(
                    q.e_2.e(
                        androidx.compose.foundation.layout.e_2.n(modifierCompanion, E0.h_2.j(240f)),
                        q.h_2.a(E0.h_2.j(2f), b_2.a(2131100464, composer, 6)),
                        y.g_2.c(E0.h_2.j(8f))
                    ),
                    b_2.a(2131100480, composer, 6),
                    null,
                    2,
                    null
                )
                val horizontalAlignment = S.b_2.a.d()

                composer.f(-483455358)
                val measurePolicy = t.h_2.a(t.b_2.a.f(), horizontalAlignment, composer, 48)
                composer.f(-1323940314)
                val compositeKeyHash = j_2.a(composer, 0)
                val localMap = composer.E()
                val uiNode = m0.g_2.t
                val nodeConstructor = uiNode.a()
                val materializer = k0.w_2.b(overlayModifier)
                // j_2.c runs only when composer.v() is not an f_2. The rest of the block runs
                // either way.
                if (composer.v() !is f_2) {
                    j_2.c()
                }
                composer.s()
                // nodeConstructor reaches B only when composer.n() is true. Otherwise G is called
                // and the constructor goes unused.
                if (composer.n()) {
                    composer.B(nodeConstructor)
                } else {
                    composer.G()
                }
                val updater = r1_2.a(composer)
                r1_2.b(updater, measurePolicy, uiNode.e())
                r1_2.b(updater, localMap, uiNode.g())
                val setCompositeKeyHash = uiNode.b()
                // H and K run when updater.n() is true or when updater.g() differs from
                // compositeKeyHash. For example, with n() false and g() equal to the hash, both
                // calls are skipped.
                if (updater.n() || updater.g() != compositeKeyHash) {
                    updater.H(compositeKeyHash)
                    updater.K(compositeKeyHash, setCompositeKeyHash)
                }
                materializer(O0_2.a(O0_2.b(composer)), composer, 0)
                composer.f(2058660585)

                // One value feeds all four j_2 arguments of textModifier and the spacer's size, so
                // they change together.
                val spacing = 20f
                val textModifier = androidx.compose.foundation.layout.b_2.l(
                    modifierCompanion,
                    E0.h_2.j(spacing),
                    E0.h_2.j(spacing),
                    E0.h_2.j(spacing),
                    E0.h_2.j(spacing)
                )
                val text = g_2.a(2131886234, composer, 6)
                val textAlign = D0.j_2.b.a()
                val textStyle = typography.m()
                // The text gets the same b_2.a(2131100464) value as the overlay's 2f entry, plus
                // the alignment from D0.j_2.b and the style from typography.m().
                h0_2.b(
                    text, textModifier, b_2.a(2131100464, composer, 6), 0L, null, null, null, 0L, null,
                    D0.j_2.g(textAlign), 0L, 0, false, 0, 0, null, textStyle, composer, 48, 0, 65016
                )
                LoadingIndicator(0.0f, 0.0f, 0.0f, 0L, 0L, 0L, 0L, 0.0f, composer, 0, 255)
                t.L_2.a(androidx.compose.foundation.layout.e_2.g(modifierCompanion, E0.h_2.j(spacing)), composer, 6)

                // This closing sequence runs only inside the loading branch and follows the three
                // f calls and the s call made above.
                composer.L()
                composer.M()
                composer.L()
                composer.L()
            }

            // Matches the o_2.T call at the top under the same o_2.I() guard.
            if (o_2.I()) {
                o_2.S()
            }
        } else {
            // Reached only when changed and 11 equals 2 and composer.t() is true. In that case no
            // label is read and no callback or Alert is built.
            composer.A()
        }
    }
}
