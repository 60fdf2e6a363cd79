/*
 * Composes the card shown inside the main scaffold, reading visibility and text through
 * MainActivityContent from the three state holders passed in. It first emits an Alert when the
 * alert flag is set, with its actions bound to the activity. When the message flag is set and the
 * text is non-empty, it then emits a box built from boxModifier holding the message text, an
 * Indicator and an L_2.a element. The composer.f and composer.L calls bracket each section in
 * matching order.
 */
package com.weltalia.tapestryandroid

import H.O0_2
import H.j_2
import H.m1_2
import H.m_2
import H.o_2
import H.r1_2

import alerts.Alert
import alerts.Indicator

import androidx.compose.foundation.c_2
import androidx.compose.material3.h0_2

import p0.b_2

import t.L_2

import theme.appTypography

internal class MainActivityCardContent(val activity: MainActivity, val alertVisible: m1_2<Boolean>, val messageVisible: m1_2<Boolean>, val messageText: m1_2<String>) : Function2<m_2, Int, Unit> {
    override fun invoke(composer: m_2, changed: Int) {
        renderContent(composer, changed)
    }

    fun renderContent(composer: m_2, changed: Int) {
        // The body runs unless the masked change bits equal 2 and composer.t() is true. For
        // example, changed 3 gives 3 and 0x0B = 3, so it renders; changed 2 leaves the choice to
        // composer.t(), and composer.A() is then the only call.
        if ((changed and 0x0B) != 0x02 || (!composer.t())) {
            if (o_2.I()) {
                o_2.T(-621403640, changed, -1, "com.weltalia.tapestryandroid.MainActivity.onCreate.<anonymous>.<anonymous>.<anonymous> (MainActivity.kt:213)")
            }
            composer.f(-82715874)
            if (MainActivityContent.isAlertVisible(alertVisible)) {
                // The Alert receives the activity's search text plus actions bound to the activity
                // and to its dismiss target; the trailing 0 and 241 are passed as they stand.
                Alert(null, MainActivity.getSearchText(activity), p0.g_2.a(2131886777, composer, 6),
                    p0.g_2.a(2131886209, composer, 6), 0L, 0L, 0L, 0L, MainActivityCardContent_ConfirmCommentAction(activity),
                    MainActivityCardContent_RegisterAction(MainActivity.getDismissTarget(activity)), composer, 0, 241)
            }
            composer.L()
            // An empty message is treated like a hidden one, so the box is emitted only when the
            // flag is set and the text has at least one character.
            if (MainActivityContent.isMessageVisible(messageVisible) && MainActivityContent.getMessage(messageText).length > 0) {
                val baseModifier = androidx.compose.ui.e_2.a_5
                // boxModifier derives from baseModifier with the sizes 240, 2 and 8, each
                // converted by E0.h_2.j, plus two b_2.a lookups against the composer.
                val boxModifier = c_2.b(
                    q.e_2.e(androidx.compose.foundation.layout.e_2.n(baseModifier, E0.h_2.j(240f)),
                        q.h_2.a(E0.h_2.j(2f), b_2.a(2131100464, composer, 6)), y.g_2.c(E0.h_2.j(8f))),
                    b_2.a(2131100480, composer, 6), null, 2, null)
                val alignment = S.b_2.a.d()
                composer.f(-483455358)
                val measurePolicy = t.h_2.a(t.b_2.a.f(), alignment, composer, 48)
                composer.f(-1323940314)
                val compositeKeyHash = j_2.a(composer, 0)
                val localMap = composer.E()
                val uiNode = m0.g_2.t
                val constructor = uiNode.a()
                val skippableUpdate = k0.w_2.b(boxModifier)
                if (composer.v() !is H.f_2) {
                    j_2.c()
                }
                composer.s()
                // composer.n() decides between creating the node through its constructor and
                // calling composer.G().
                if (composer.n()) {
                    composer.B(constructor)
                } else {
                    composer.G()
                }
                val updater = r1_2.a(composer)
                r1_2.b(updater, measurePolicy, uiNode.e())
                r1_2.b(updater, localMap, uiNode.g())
                val setCompositeKeyHash = uiNode.b()
                // The key hash is written only when updater.n() is true or the stored hash
                // differs; with an unchanged hash and n() false, both H and K are skipped.
                if (updater.n() || updater.g() != compositeKeyHash) {
                    updater.H(compositeKeyHash)
                    updater.K(compositeKeyHash, setCompositeKeyHash)
                }
                skippableUpdate.N(O0_2.a(O0_2.b(composer)), composer, 0)
                composer.f(2058660585)
                val columnScope = t.j_2.a
                val spacing = 20f
                // The same 20f spacing is applied on all four sides of the text and to the
                // trailing L_2.a element.
                val textModifier = androidx.compose.foundation.layout.b_2.l(baseModifier, E0.h_2.j(spacing), E0.h_2.j(spacing),
                    E0.h_2.j(spacing), E0.h_2.j(spacing))
                val message = MainActivityContent.getMessage(messageText)
                val textAlign = D0.j_2.b.a()
                val textStyle = appTypography().m()
                h0_2.b(message, textModifier, b_2.a(2131100464, composer, 6), 0L, null, null, null, 0L, null, D0.j_2.g(textAlign), 0L, 0, false, 0,
                    0, null, textStyle, composer, 48, 0, 65016)
                Indicator(0.0f, 0.0f, 0.0f, 0L, 0L, 0L, 0L, 0.0f, composer, 0, 255)
                L_2.a(androidx.compose.foundation.layout.e_2.g(baseModifier, E0.h_2.j(spacing)), composer, 6)
                // These closing calls mirror the three f calls opened in this block with three L
                // calls, keeping the nesting balanced.
                composer.L()
                composer.M()
                composer.L()
                composer.L()
            }
            // o_2.T and o_2.S are both guarded by o_2.I(), bracketing the rendered body.
            if (o_2.I()) {
                o_2.S()
            }
        } else {
            composer.A()
        }
    }
}
