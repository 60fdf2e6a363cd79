/*
 * Builds one item in the verify dialog: a column holding a title text and a dropdown menu. The
 * title is formatted with $label, and whether the menu is expanded is read from $state through
 * isOtherFlag. The menu's contents come from VerifyDialogMenuContent, which receives $state,
 * $valueState, $options and $onSelect unchanged. invoke unpacks its three untyped arguments and
 * runs Content.
 */
package com.weltalia.tapestryandroid;

import H.O0_2;
import H.j_2;
import H.l0_2;
import H.m_2;
import H.o_2;
import H.r1_2;
import H.w_2;

import O.c_2;

import S.b_2;

import kotlin.Unit;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.TextKt;
import androidx.compose.ui.Modifier;

import java.util.List;

import k0.F_2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

final class VerifyDialogItemContent extends Lambda implements Function3 {
    final String $label;
    final l0_2 $state;
    final l0_2 $valueState;
    final List $options;
    final Function1 $onSelect;

    VerifyDialogItemContent(String label, l0_2 state, l0_2 valueState, List options, Function1 onSelect) {
        super(3);
        this.$label = label;
        this.$state = state;
        this.$valueState = valueState;
        this.$options = options;
        this.$onSelect = onSelect;
    }

    @Override
    public Object invoke(Object object, Object object2, Object object3) {
        // The third argument must be a Number; its int value becomes the changed flags that
        // Content tests.
        this.Content((v.q_2) object, (m_2) object2, ((Number) object3).intValue());
        return Unit.INSTANCE;
    }

    public final void Content(v.q_2 $this$item, m_2 composer, int changed) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this$item, "$this$item");
        // For example, changed of 16 or 18 gives 16 after masking with 0x51, so if composer.t() is
        // also true the body ends after composer.A() and emits nothing; changed of 17 gives 17 and
        // the body runs.
        if ((changed & 0x51) == 16 && composer.t()) {
            composer.A();
            return;
        }
        // This o_2.T call pairs with the o_2.S call at the end, and both run only when o_2.I() is
        // true.
        if (o_2.I()) {
            o_2.T(-1612149365, changed, -1, "com.weltalia.tapestryandroid.VerifyDialog.<anonymous>.<anonymous>.<anonymous> (ChildVerificationActivity.kt:504)");
        }
        Modifier.Companion companion = Modifier.Companion;
        Modifier modifier = SizeKt.s(companion, null, false, 3, null);
        // The four composer.f calls in this method are matched by the four composer.L calls near
        // the end, with composer.M among them; keep them paired when adding or moving steps.
        composer.f(-483455358);
        F_2 measurePolicy = t.h_2.a(t.b_2.a.b(), b_2.a.d(), composer, 54);
        composer.f(-1323940314);
        int compositeKeyHash = j_2.a(composer, 0);
        w_2 localMap = composer.E();
        m0.g_2.a_2 nodeCompanion = m0.g_2.t;
        Function0 constructor = nodeCompanion.a();
        Function3 materializer = k0.w_2.b(modifier);
        // the layout node can only be emitted through the expected applier
        if (!(composer.v() instanceof H.f_2)) {
            j_2.c();
        }
        composer.s();
        // The node constructor is passed only when composer.n() is true; otherwise composer.G()
        // runs instead.
        if (composer.n()) {
            composer.B(constructor);
        } else {
            composer.G();
        }
        m_2 updater = r1_2.a(composer);
        r1_2.b(updater, measurePolicy, nodeCompanion.e());
        r1_2.b(updater, localMap, nodeCompanion.g());
        kotlin.jvm.functions.Function2 setCompositeKeyHash = nodeCompanion.b();
        // The key hash is written when updater.n() is true or the stored value differs, so an
        // unchanged hash is not set again.
        if (updater.n() || !kotlin.jvm.internal.Intrinsics.areEqual(updater.g(), compositeKeyHash)) {
            updater.H(compositeKeyHash);
            updater.K(compositeKeyHash, setCompositeKeyHash);
        }
        materializer.invoke(O0_2.a(O0_2.b(composer)), composer, 0);
        composer.f(2058660585);
        t.j_2 columnScope = t.j_2.a;
        float noPadding = 0;
        // Only the fourth padding value is non-zero, 10 here and 20 for the menu below; the other
        // three use noPadding.
        Modifier titleModifier = PaddingKt.l(companion, E0.h_2.j(noPadding), E0.h_2.j(noPadding), E0.h_2.j(noPadding), E0.h_2.j(10));
        // The resource id is formatted with $label as its only argument.
        TextKt.b(p0.g_2.b(2131886909, new Object[]{this.$label}, composer, 70), titleModifier, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 48, 0, 131068);
        Modifier menuModifier = PaddingKt.l(companion, E0.h_2.j(noPadding), E0.h_2.j(noPadding), E0.h_2.j(noPadding), E0.h_2.j(20));
        boolean expanded = ChildVerificationActivityKt.isOtherFlag(this.$state);
        composer.f(1157296644);
        boolean stateChanged = composer.P(this.$state);
        Object toggle = composer.g();
        // the toggle callback is remembered and only recreated when the state changes
        if (stateChanged || toggle == m_2.a.a()) {
            toggle = new DropdownToggleAction(this.$state);
            composer.H(toggle);
        }
        composer.L();
        // The menu gets the expanded flag, the remembered toggle and its padded modifier, and its
        // content is a VerifyDialogMenuContent passed through c_2.b.
        androidx.compose.material3.w_2.a(expanded, (Function1) toggle, menuModifier, c_2.b(composer, 218674711, true, new VerifyDialogMenuContent(this.$state, this.$valueState, this.$options, this.$onSelect)), composer, 3456, 0);
        composer.L();
        composer.M();
        composer.L();
        composer.L();
        if (o_2.I()) {
            o_2.S();
        }
    }
}
