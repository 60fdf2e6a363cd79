/*
 * Builds the child-verification screens with androidx.compose: a scrolling list of children, one
 * row per child whose content depends on the remaining attempts, and a dialog where a day and a
 * month are picked before confirming. Callers pass in plain callbacks. The list forwards them to
 * each row, rows fire them with the child's id, first name and attempt count, and the dialog fires
 * its own verify callback with the length value and the name. Each function opens nested groups on
 * the composer and closes them in reverse order, then registers an object that re-runs the same
 * function with the same arguments. The dialog keeps four remembered holders, which are read and
 * written through the accessor pairs at the end.
 */
package com.weltalia.tapestryandroid;

import H.F0_2;
import H.M0_2;
import H.O0_2;
import H.e1_2;
import H.j_2;
import H.l0_2;
import H.m_2;
import H.o_2;
import H.r1_2;

import O.c_2;

import a5.z_2;

import androidx.compose.foundation.layout.b_2;
import androidx.compose.material3.h0_2;

import java.util.List;

import k0.F_2;

import app.model.ChildLoginState;

import n5.a_2;
import n5.l_2;
import n5.q_2;

import o5.r_2;

import t.G_2;
import t.J_2;

import theme.AppTypography;

import u.w_2;

import ui.ButtonContents;

import v.B_2;
import v.C_2;

/**
 * Holds only static functions and nothing in this class creates an instance, so the abstract class
 * acts as a namespace for the screen pieces.
 */
public abstract class ChildVerificationActivityKt {
    /**
     * Shows one lazy-list entry per element of childrenToVerify and hands every entry both
     * callbacks. The list is only read for its size here; the entry objects receive the list
     * itself, the callbacks and changed. Each reference argument goes through o5.q_2.e with its
     * own name before any UI work starts.
     */
    public static final void childToVerifyList(List childrenToVerify, q_2 onVerify, q_2 onUnLink, m_2 $composer,
            int changed) {
        o5.q_2.e(childrenToVerify, "childrenToVerify");
        o5.q_2.e(onVerify, "onVerify");
        o5.q_2.e(onUnLink, "onUnLink");
        m_2 $composer2 = $composer.r(-1717093969);
        // The o_2.T call runs only when o_2.I() is true, and it is paired with the o_2.S() call
        // after the list under the same test, so both must be kept or removed together.
        if (o_2.I()) {
            o_2.T(-1717093969, changed, -1, "com.weltalia.tapestryandroid.ChildToVerifyList (ChildVerificationActivity.kt:232)");
        }
        // Starts from the empty modifier; only the last of four edge values, 60, is given,
        // followed by another layout step with its defaults and then the bounds 240 and 640.
        androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.e_2.o(androidx.compose.foundation.layout.e_2.s(b_2.m(androidx.compose.ui.e_2.a_5,
                0.0F, 0.0F, 0.0F, E0.h_2.j(60), 7, null), null, false, 3, null), E0.h_2.j(240), E0.h_2.j(640));
        // Used twice in the list call below, once through b_2.a and once through t.b_2.a.m, so
        // changing it changes both uses.
        float spacing = 20;
        // One-argument callback that fills the lazy list. Its constructor passes 1 to super, which
        // matches the single argument invoke takes, just as the later handlers pass 2 or 0.
        final class ListContent extends r_2 implements l_2 {
            ListContent() {
                super(1);
            }

            @Override
            public Object Q(Object o) {
                // Q only casts its argument and delegates, so all of the real work sits in invoke.
                invoke((w_2) o);
                return z_2.a;
            }

            public final void invoke(w_2 $this$LazyColumn) {
                o5.q_2.e($this$LazyColumn, "$this$LazyColumn");
                // Copies the captured parameters into locals before building the entry objects; an
                // empty list gives size 0 and so no entries.
                List list = childrenToVerify;
                q_2 verify = onVerify;
                q_2 unLink = onUnLink;
                int flags = changed;
                // The content-type object and the entry body are both built from the same list,
                // and the body also gets both callbacks and the changed flags.
                $this$LazyColumn.b(list.size(), null, new ChildToVerifyListContentType(list),
                        c_2.c(-1091073711, true, new ChildToVerifyListItems(list, verify, unLink, flags)));
            }
        }
        // The two trailing integers are fixed flag words for this call and are not derived from
        // changed.
        u.b_2.a(modifier, null, b_2.a(E0.h_2.j(spacing)), false, t.b_2.a.m(E0.h_2.j(spacing)), S.b_2.a.d(), null, false,
                new ListContent(), $composer2, 221574, 202);
        if (o_2.I()) {
            o_2.S();
        }
        // If x() returns a scope, it receives a RestartList; if x() returns null, nothing is
        // registered for this pass.
        M0_2 scope = $composer2.x();
        if (scope != null) {
            final class RestartList extends r_2 implements n5.p_2 {
                RestartList() {
                    super(2);
                }

                @Override
                public Object D0(Object o, Object o1) {
                    invoke((m_2) o, ((Number) o1).intValue());
                    return z_2.a;
                }

                /**
                 * The force argument is ignored. The function runs again with the same three
                 * captured arguments and the original changed with bit 0 set, passed through
                 * F0_2.a.
                 */
                public final void invoke(m_2 composer, int force) {
                    ChildVerificationActivityKt.childToVerifyList(childrenToVerify, onVerify, onUnLink, composer,
                            F0_2.a(changed | 1));
                }
            }
            scope.a(new RestartList());
        }
    }

    /**
     * Renders one child as a full-width column whose content depends on remainingAttempts. The
     * values -1 and 0 each show a single message built from a string resource and the first name.
     * Every other value, including negatives below -1, shows the name, a verify button, an
     * attempts line and an unlink button. Both buttons read childId, first name and attempts from
     * childToVerify when clicked, not when the row is built.
     */
    public static final void childVerificationListItem(ChildLoginState childToVerify, q_2 onVerify, q_2 onUnLink,
            m_2 $composer, int changed) {
        o5.q_2.e(childToVerify, "childToVerify");
        o5.q_2.e(onVerify, "onVerify");
        o5.q_2.e(onUnLink, "onUnLink");
        m_2 $composer2 = $composer.r(395515795);
        if (o_2.I()) {
            o_2.T(395515795, changed, -1,
                    "com.weltalia.tapestryandroid.ChildVerificationListItem (ChildVerificationActivity.kt:254)");
        }
        int remainingAttempts = childToVerify.getRemainingAttempts();
        // For example, 3 selects the default branch, whose attempts line then receives 3 as its
        // format argument.
        switch (remainingAttempts) {
            case -1: {
                // Each branch passes its own key to f before it builds its column, so the three
                // branches use three different keys.
                $composer2.f(-1123183174);
                androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.e_2.d(androidx.compose.ui.e_2.a_5, 0.0F, 1,
                        null);
                q.g_2 border = androidx.compose.material3.f_2.a.f($composer2, androidx.compose.material3.f_2.o);
                float cornerSize = 4;
                // Wraps the full-width modifier with the border value and corner size 4 twice,
                // adds colour resource 2131099726 through foundation.c_2.b, and then passes 10 to
                // b_2.i.
                androidx.compose.ui.e_2 columnModifier = b_2.i(androidx.compose.foundation.c_2.b(U.e_2.a(q.e_2.e(modifier, border,
                        ((y.g_2) null).c(E0.h_2.j(cornerSize))), ((y.g_2) null).c(E0.h_2.j(cornerSize))),
                        p0.b_2.a(2131099726, $composer2, 6), null, 2, null), E0.h_2.j(10));
                S.b_2.b_3 alignment = S.b_2.a.d();
                $composer2.f(-483455358);
                F_2 measurePolicy = t.h_2.a(t.b_2.a.f(), alignment, $composer2, 48);
                $composer2.f(-1323940314);
                int compositeKeyHash = j_2.a($composer2, 0);
                H.w_2 localMap = $composer2.E();
                m0.g_2.a_2 nodeCompanion = m0.g_2.t;
                a_2 factory = nodeCompanion.a();
                q_2 materializer = k0.w_2.b(columnModifier);
                // The composer's v() result must be an H.f_2; if it is not, j_2.c() is called
                // before the node is emitted.
                if (!($composer2.v() instanceof H.f_2)) {
                    j_2.c();
                }
                $composer2.s();
                // n() chooses between creating the node through the factory and the G() path. The
                // updater then sets the measure policy and the local map.
                if ($composer2.n()) {
                    $composer2.B(factory);
                } else {
                    $composer2.G();
                }
                m_2 updater = r1_2.a($composer2);
                r1_2.b(updater, measurePolicy, nodeCompanion.e());
                r1_2.b(updater, localMap, nodeCompanion.g());
                n5.p_2 setCompositeKeyHash = nodeCompanion.b();
                // The key hash is written only when updater.n() is true or the stored g() differs
                // from compositeKeyHash, so an unchanged hash causes no write.
                if (updater.n() || !o5.q_2.a(updater.g(), compositeKeyHash)) {
                    updater.H(compositeKeyHash);
                    updater.K(compositeKeyHash, setCompositeKeyHash);
                }
                materializer.N(O0_2.a(O0_2.b($composer2)), $composer2, 0);
                $composer2.f(2058660585);
                t.j_2 columnScope = t.j_2.a;
                // Message: string resource 2131886954 formatted with the first name, in colour
                // resource 2131100480.
                h0_2.b(p0.g_2.b(2131886954, new Object[]{childToVerify.getChildFirstName()}, $composer2, 70), null,
                        p0.b_2.a(2131100480, $composer2, 6), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, $composer2, 0, 0, 131066);
                // These calls pair with the openings in reverse order: L for f(2058660585), M for
                // s(), then L for f(-1323940314), f(-483455358) and the branch key. Adding or
                // removing an opening call without its partner breaks this pairing.
                $composer2.L();
                $composer2.M();
                $composer2.L();
                $composer2.L();
                $composer2.L();
                z_2 unit = z_2.a;
                break;
            }
            case 0: {
                $composer2.f(-1123182301);
                androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.e_2.d(androidx.compose.ui.e_2.a_5, 0.0F,
                        1, null);
                q.g_2 border = androidx.compose.material3.f_2.a.f($composer2, androidx.compose.material3.f_2.o);
                float cornerSize = 4;
                // Same structure as the -1 branch; only the background colour resource 2131100479
                // and the message resource 2131886834 differ, and both messages receive only the
                // first name.
                androidx.compose.ui.e_2 columnModifier = b_2.i(androidx.compose.foundation.c_2.b(U.e_2.a(q.e_2.e(modifier, border,
                        ((y.g_2) null).c(E0.h_2.j(cornerSize))), ((y.g_2) null).c(E0.h_2.j(cornerSize))),
                        p0.b_2.a(2131100479, $composer2, 6), null, 2, null), E0.h_2.j(10));
                S.b_2.b_3 alignment = S.b_2.a.d();
                $composer2.f(-483455358);
                F_2 measurePolicy = t.h_2.a(t.b_2.a.f(), alignment, $composer2, 48);
                $composer2.f(-1323940314);
                int compositeKeyHash = j_2.a($composer2, 0);
                H.w_2 localMap = $composer2.E();
                m0.g_2.a_2 nodeCompanion = m0.g_2.t;
                a_2 factory = nodeCompanion.a();
                q_2 materializer = k0.w_2.b(columnModifier);
                if (!($composer2.v() instanceof H.f_2)) {
                    j_2.c();
                }
                $composer2.s();
                if ($composer2.n()) {
                    $composer2.B(factory);
                } else {
                    $composer2.G();
                }
                m_2 updater = r1_2.a($composer2);
                r1_2.b(updater, measurePolicy, nodeCompanion.e());
                r1_2.b(updater, localMap, nodeCompanion.g());
                n5.p_2 setCompositeKeyHash = nodeCompanion.b();
                if (updater.n() || !o5.q_2.a(updater.g(), compositeKeyHash)) {
                    updater.H(compositeKeyHash);
                    updater.K(compositeKeyHash, setCompositeKeyHash);
                }
                materializer.N(O0_2.a(O0_2.b($composer2)), $composer2, 0);
                $composer2.f(2058660585);
                t.j_2 columnScope = t.j_2.a;
                h0_2.b(p0.g_2.b(2131886834, new Object[]{childToVerify.getChildFirstName()}, $composer2, 70), null,
                        p0.b_2.a(2131100480, $composer2, 6), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
                        null, null, $composer2, 0, 0, 131066);
                $composer2.L();
                $composer2.M();
                $composer2.L();
                $composer2.L();
                $composer2.L();
                z_2 unit = z_2.a;
                break;
            }
            default: {
                $composer2.f(-1123181445);
                androidx.compose.ui.e_2 modifier = androidx.compose.foundation.layout.e_2.d(androidx.compose.ui.e_2.a_5, 0.0F,
                        1, null);
                androidx.compose.material3.f_2 buttonDefaults = androidx.compose.material3.f_2.a;
                int buttonDefaultsStable = androidx.compose.material3.f_2.o;
                // Unlike the two message branches, this column uses only the border and corner
                // size 4, with no background colour and no b_2.i step.
                androidx.compose.ui.e_2 columnModifier = q.e_2.e(modifier, buttonDefaults.f($composer2, buttonDefaultsStable),
                        ((y.g_2) null).c(E0.h_2.j(4)));
                S.b_2.b_3 alignment = S.b_2.a.d();
                $composer2.f(-483455358);
                F_2 measurePolicy = t.h_2.a(t.b_2.a.f(), alignment, $composer2, 48);
                $composer2.f(-1323940314);
                int compositeKeyHash = j_2.a($composer2, 0);
                H.w_2 localMap = $composer2.E();
                m0.g_2.a_2 nodeCompanion = m0.g_2.t;
                a_2 factory = nodeCompanion.a();
                q_2 materializer = k0.w_2.b(columnModifier);
                if (!($composer2.v() instanceof H.f_2)) {
                    j_2.c();
                }
                $composer2.s();
                if ($composer2.n()) {
                    $composer2.B(factory);
                } else {
                    $composer2.G();
                }
                m_2 updater = r1_2.a($composer2);
                r1_2.b(updater, measurePolicy, nodeCompanion.e());
                r1_2.b(updater, localMap, nodeCompanion.g());
                n5.p_2 setCompositeKeyHash = nodeCompanion.b();
                if (updater.n() || !o5.q_2.a(updater.g(), compositeKeyHash)) {
                    updater.H(compositeKeyHash);
                    updater.K(compositeKeyHash, setCompositeKeyHash);
                }
                materializer.N(O0_2.a(O0_2.b($composer2)), $composer2, 0);
                $composer2.f(2058660585);
                t.j_2 columnScope = t.j_2.a;
                // The name is shown with AppTypography's g() style and no explicit colour.
                h0_2.b(childToVerify.getChildFirstName(), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, AppTypography.getTypography().g(), $composer2, 0, 0, 65534);
                m_2 colorComposer = $composer2;
                // The verify button sets two colour resources, while the unlink button further
                // down sets only the first colour, from resource 2131100480.
                androidx.compose.material3.e_2 verifyColors = buttonDefaults.a(p0.b_2.a(2131100469, colorComposer, 6),
                        p0.b_2.a(2131100480, colorComposer, 6), 0L, 0L, $composer2, buttonDefaultsStable << 12, 12);
                // Zero-argument click handler; z() delegates to invoke, which calls onVerify.N
                // with the child's id, first name and remaining attempts.
                final class VerifyClick extends r_2 implements a_2 {
                    VerifyClick() {
                        super(0);
                    }

                    public final void invoke() {
                        onVerify.N(childToVerify.getChildId(), childToVerify.getChildFirstName(),
                                childToVerify.getRemainingAttempts());
                    }

                    @Override
                    public Object z() {
                        invoke();
                        return z_2.a;
                    }
                }
                VerifyClick verifyClick = new VerifyClick();
                ButtonContents labels = ButtonContents.INSTANCE;
                // The label comes from ButtonContents.verifyButtonContent(), and a new verifyClick
                // is created on each pass through this branch.
                androidx.compose.material3.h_2.a(verifyClick, null, false, null, verifyColors, null, null, null, null,
                        labels.verifyButtonContent(), $composer2, 805306368, 494);
                // Uses the same attempts string resource 2131886159 as the dialog; a child with 3
                // attempts left gets 3 as its only format argument.
                h0_2.b(p0.g_2.b(2131886159, new Object[]{childToVerify.getRemainingAttempts()}, $composer2, 70), null,
                        0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer2, 0, 0,
                        131070);
                androidx.compose.material3.e_2 unLinkColors = buttonDefaults.a(p0.b_2.a(2131100480, $composer2, 6), 0L,
                        0L, 0L, $composer2, buttonDefaultsStable << 12, 14);
                // Same shape as VerifyClick, but it sends the same three values to onUnLink
                // instead.
                final class UnLinkClick extends r_2 implements a_2 {
                    UnLinkClick() {
                        super(0);
                    }

                    public final void invoke() {
                        onUnLink.N(childToVerify.getChildId(), childToVerify.getChildFirstName(),
                                childToVerify.getRemainingAttempts());
                    }

                    @Override
                    public Object z() {
                        invoke();
                        return z_2.a;
                    }
                }
                androidx.compose.material3.h_2.a(new UnLinkClick(), null, false, null, unLinkColors, null, null, null,
                        null, labels.unLinkButtonContent(), $composer2, 805306368, 494);
                // The closing calls mirror this branch's openings in reverse, just as in the -1
                // branch.
                $composer2.L();
                $composer2.M();
                $composer2.L();
                $composer2.L();
                $composer2.L();
                z_2 unit = z_2.a;
                break;
            }
        }
        if (o_2.I()) {
            o_2.S();
        }
        // Registers the same kind of re-run as the list does, capturing childToVerify, both
        // callbacks and changed.
        M0_2 scope = $composer2.x();
        if (scope != null) {
            final class RestartListItem extends r_2 implements n5.p_2 {
                RestartListItem() {
                    super(2);
                }

                @Override
                public Object D0(Object o, Object o1) {
                    invoke((m_2) o, ((Number) o1).intValue());
                    return z_2.a;
                }

                public final void invoke(m_2 composer, int force) {
                    ChildVerificationActivityKt.childVerificationListItem(childToVerify, onVerify, onUnLink, composer,
                            F0_2.a(changed | 1));
                }
            }
            scope.a(new RestartListItem());
        }
    }

    /**
     * Draws the verification dialog with the child's name as a title and a grid holding a day
     * picker and a month picker. Below the grid it shows an optional warning row when showDialog
     * is true, an attempts line, and a row with cancel and confirm buttons. $default marks the
     * parameters that took their default, and $changed holds three bits per parameter in parameter
     * order. childId is the one reference parameter without an o5.q_2.e check.
     */
    public static final void verifyDialog(boolean showDialog, String childId, int childIdLength, String childName,
            int remainingAttempts, n5.p_2 onVerify, a_2 onCancel, l_2 setDate, l_2 setMonth, m_2 $composer,
            int $changed, int $default) {
        // $dirty starts as $changed and collects a 3-bit slot per parameter. It then decides
        // whether the body may be skipped, and it supplies slot bits to the title and
        // cancel-button calls.
        int $dirty = $changed;
        o5.q_2.e(childName, "childName");
        o5.q_2.e(onVerify, "onVerify");
        o5.q_2.e(onCancel, "onCancel");
        o5.q_2.e(setDate, "setDate");
        o5.q_2.e(setMonth, "setMonth");
        m_2 $composer2 = $composer.r(804713936);
        // Slot pattern, shown for showDialog (bits 1–3, mask 0xe): if $default bit 0 is set the
        // slot becomes 3 (6 = 3<<1). Otherwise, if the caller left the slot at 0, the
        // c(showDialog) check gives 2 (value 4) or 1 (value 2). A non-zero slot from the caller is
        // kept unchanged.
        if (($default & 1) != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 0xe) == 0) {
            $dirty = $changed | ($composer2.c(showDialog) ? 4 : 2);
        }
        // childIdLength is the third parameter, so its slot sits at bits 7–9: default 0x180 =
        // 3<<7, otherwise 256 = 2<<7 or 128 = 1<<7. childId's slot (bits 4–6) gets no test here.
        if (($default & 4) != 0) {
            $dirty |= 0x180;
        } else if (($changed & 0x380) == 0) {
            $dirty |= $composer2.j(childIdLength) ? 256 : 128;
        }
        // childName uses slot bits 10–12: 0xc00 = 3<<10, 2048 = 2<<10 and 1024 = 1<<10, chosen by
        // P(childName).
        if (($default & 8) != 0) {
            $dirty |= 0xc00;
        } else if (($changed & 0x1c00) == 0) {
            $dirty |= $composer2.P(childName) ? 2048 : 1024;
        }
        // remainingAttempts uses slot bits 13–15, with values 3<<13, 2<<13 or 1<<13.
        if (($default & 0x10) != 0) {
            $dirty |= 0x6000;
        } else if ((0xe000 & $changed) == 0) {
            $dirty |= $composer2.j(remainingAttempts) ? 16384 : 8192;
        }
        // The four callbacks follow the same pattern, each three bits higher: onVerify at bit 16,
        // onCancel at 19, setDate at 22 and setMonth at 25. For example, 196608 = 3<<16 and
        // 1048576 = 2<<19. The ...ChangedBits locals only carry the value into $dirty.
        int verifyChangedBits;
        if (($default & 0x20) != 0) {
            verifyChangedBits = 196608;
            $dirty |= verifyChangedBits;
        } else if (($changed & 0x70000) == 0) {
            verifyChangedBits = $composer2.m(onVerify) ? 131072 : 65536;
            $dirty |= verifyChangedBits;
        }
        int cancelChangedBits;
        if (($default & 0x40) != 0) {
            cancelChangedBits = 1572864;
            $dirty |= cancelChangedBits;
        } else if (($changed & 0x380000) == 0) {
            cancelChangedBits = $composer2.m(onCancel) ? 1048576 : 524288;
            $dirty |= cancelChangedBits;
        }
        int dateChangedBits;
        if ((0x80 & $default) != 0) {
            dateChangedBits = 12582912;
            $dirty |= dateChangedBits;
        } else if ((0x1c00000 & $changed) == 0) {
            dateChangedBits = $composer2.m(setDate) ? 8388608 : 4194304;
            $dirty |= dateChangedBits;
        }
        int monthChangedBits;
        if (($default & 0x100) != 0) {
            monthChangedBits = 100663296;
            $dirty |= monthChangedBits;
        } else if ((0xe000000 & $changed) == 0) {
            monthChangedBits = $composer2.m(setMonth) ? 67108864 : 33554432;
            $dirty |= monthChangedBits;
        }
        String resolvedChildId;
        // Skip the body when no parameter changed and the composer allows skipping.
        if ((0xb6db68b & $dirty) == 38347906 && $composer2.t()) {
            $composer2.A();
            // On the skip path childId is kept as passed even when $default bit 1 is set; only the
            // full path below substitutes the default.
            resolvedChildId = childId;
        } else {
            // $default bit 1 (value 2) replaces childId with the default value. The restart object
            // receives this resolved value together with the same $default.
            resolvedChildId = ($default & 2) != 0 ? "" : childId;
            if (o_2.I()) {
                o_2.T(804713936, $dirty, -1, "com.weltalia.tapestryandroid.VerifyDialog (ChildVerificationActivity.kt:356)");
            }
            // Each of the four blocks reads the cached slot with g(). Only when that equals
            // composerCompanion.a() is a new holder made by e1_2.i and stored with H, so later
            // passes reuse the same holder. The flags start false, the day at "01" and the month
            // at "January".
            $composer2.f(-492369756);
            Object rememberedFlag = $composer2.g();
            m_2.a_2 composerCompanion = m_2.a;
            if (rememberedFlag == composerCompanion.a()) {
                rememberedFlag = e1_2.i(Boolean.FALSE, null, 2, null);
                $composer2.H(rememberedFlag);
            }
            $composer2.L();
            l0_2 flagState = (l0_2) rememberedFlag;
            $composer2.f(-492369756);
            Object rememberedOtherFlag = $composer2.g();
            if (rememberedOtherFlag == composerCompanion.a()) {
                rememberedOtherFlag = e1_2.i(Boolean.FALSE, null, 2, null);
                $composer2.H(rememberedOtherFlag);
            }
            $composer2.L();
            l0_2 otherFlagState = (l0_2) rememberedOtherFlag;
            // Choices for the pickers: 31 zero-padded days and 12 month names in calendar order.
            // Unlike the remembered holders, these lists are rebuilt on every full pass.
            List days = b5.r_2.p(new String[]{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13",
                    "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29",
                    "30", "31"});
            List months = b5.r_2.p(new String[]{"January", "February", "March", "April", "May", "June", "July", "August",
                    "September", "October", "November", "December"});
            $composer2.f(-492369756);
            Object rememberedDay = $composer2.g();
            if (rememberedDay == composerCompanion.a()) {
                rememberedDay = e1_2.i("01", null, 2, null);
                $composer2.H(rememberedDay);
            }
            $composer2.L();
            l0_2 dayState = (l0_2) rememberedDay;
            $composer2.f(-492369756);
            Object rememberedMonth = $composer2.g();
            if (rememberedMonth == composerCompanion.a()) {
                rememberedMonth = e1_2.i("January", null, 2, null);
                $composer2.H(rememberedMonth);
            }
            $composer2.L();
            l0_2 monthState = (l0_2) rememberedMonth;
            androidx.compose.ui.e_2.a_2 modifierCompanion = androidx.compose.ui.e_2.a_5;
            // Background colour resource 2131100480 over an e_2.s step; the column's flag word is
            // 54, while the list-item columns use 48.
            androidx.compose.ui.e_2 dialogModifier = androidx.compose.foundation.c_2.b(androidx.compose.foundation.layout.e_2.s(modifierCompanion,
                    null, false, 3, null), p0.b_2.a(2131100480, $composer2, 6), null, 2, null);
            S.b_2.a_2 alignmentCompanion = S.b_2.a;
            S.b_2.b_3 horizontalAlignment = alignmentCompanion.d();
            t.b_2 arrangement = t.b_2.a;
            t.b_2.e_2 verticalArrangement = arrangement.b();
            $composer2.f(-483455358);
            F_2 measurePolicy = t.h_2.a(verticalArrangement, horizontalAlignment, $composer2, 54);
            $composer2.f(-1323940314);
            int compositeKeyHash = j_2.a($composer2, 0);
            H.w_2 localMap = $composer2.E();
            m0.g_2.a_2 nodeCompanion = m0.g_2.t;
            a_2 factory = nodeCompanion.a();
            q_2 materializer = k0.w_2.b(dialogModifier);
            if (!($composer2.v() instanceof H.f_2)) {
                j_2.c();
            }
            $composer2.s();
            if ($composer2.n()) {
                $composer2.B(factory);
            } else {
                $composer2.G();
            }
            m_2 updater = r1_2.a($composer2);
            r1_2.b(updater, measurePolicy, nodeCompanion.e());
            r1_2.b(updater, localMap, nodeCompanion.g());
            n5.p_2 setCompositeKeyHash = nodeCompanion.b();
            if (updater.n() || !o5.q_2.a(updater.g(), compositeKeyHash)) {
                updater.H(compositeKeyHash);
                updater.K(compositeKeyHash, setCompositeKeyHash);
            }
            materializer.N(O0_2.a(O0_2.b($composer2)), $composer2, 0);
            $composer2.f(2058660585);
            t.j_2 columnScope = t.j_2.a;
            // zero, bottomSpacing 20 and gridSpacing 10 are shared. bottomSpacing is the last edge
            // value of the title, warning row, attempts line and button row, and gridSpacing is
            // used by the grid and inside the warning row, so changing one shifts every element
            // that uses it.
            float zero = 0;
            float titleStart = E0.h_2.j(zero);
            float titleTop = E0.h_2.j(zero);
            float titleEnd = E0.h_2.j(zero);
            float bottomSpacing = 20;
            // The flag word moves childName's slot from bits 10–12 down to bits 1–3 ($dirty >> 9 &
            // 0xe) and adds 0x30.
            h0_2.b(childName, b_2.l(modifierCompanion, titleStart, titleTop, titleEnd, E0.h_2.j(bottomSpacing)), 0L, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, AppTypography.getTypography().g(),
                    $composer2, $dirty >> 9 & 0xe | 0x30, 0, 65532);
            androidx.compose.ui.e_2 gridBase = androidx.compose.foundation.layout.e_2.s(modifierCompanion, null, false, 3, null);
            float gridStart = E0.h_2.j(zero);
            float gridTop = E0.h_2.j(zero);
            float gridEnd = E0.h_2.j(zero);
            float gridSpacing = 10;
            // Gives 10 as the fourth edge value, then applies the bounds 0 and 640.
            androidx.compose.ui.e_2 gridModifier = androidx.compose.foundation.layout.e_2.o(b_2.l(gridBase, gridStart,
                    gridTop, gridEnd, E0.h_2.j(gridSpacing)), E0.h_2.j(zero), E0.h_2.j(640));
            // Assigned 280 inside the grid call below and read again by the warning row's first
            // size step, so both use the same value.
            float gridCellSize;
            // Adds two grid entries through B_2.a: a day picker bound to flagState, dayState, days
            // and setDate, then a month picker bound to otherFlagState, monthState, months and
            // setMonth. Each picker gets its own flag holder, and both also receive childName.
            final class PickerGrid extends r_2 implements l_2 {
                PickerGrid() {
                    super(1);
                }

                @Override
                public Object Q(Object o) {
                    invoke((C_2) o);
                    return z_2.a;
                }

                public final void invoke(C_2 $this$LazyVerticalGrid) {
                    o5.q_2.e($this$LazyVerticalGrid, "$this$LazyVerticalGrid");
                    B_2.a($this$LazyVerticalGrid, null, null, null,
                            c_2.c(1645750612, true, new VerifyDialogDayPicker(childName, flagState, dayState, days, setDate)),
                            7, null);
                    B_2.a($this$LazyVerticalGrid, null, null, null,
                            c_2.c(-1612149365, true,
                                    new VerifyDialogMonthPicker(childName, otherFlagState, monthState, months, setMonth)),
                            7, null);
                }
            }
            v.i_2.a(new v.b_2.a_2(E0.h_2.j(gridCellSize = 280), null), gridModifier, null, null, false, null,
                    arrangement.d(), null, false, new PickerGrid(), $composer2, 1572912, 444);
            // This f and the L after the if bracket the branch, so the pair runs whether or not
            // showDialog is true; the inner row's four opening calls are closed inside the branch.
            $composer2.f(2122679417);
            // Shows string resource 2131886148, with no arguments, on colour resource 2131099776,
            // using the same border and corner size 4 as the list rows.
            if (showDialog) {
                androidx.compose.ui.e_2 warningBase = b_2.l(androidx.compose.foundation.layout.e_2.n(modifierCompanion,
                        E0.h_2.j(gridCellSize)), E0.h_2.j(zero), E0.h_2.j(zero), E0.h_2.j(zero), E0.h_2.j(bottomSpacing));
                q.g_2 border = androidx.compose.material3.f_2.a.f($composer2, androidx.compose.material3.f_2.o);
                float cornerSize = 4;
                androidx.compose.ui.e_2 warningModifier = b_2.i(androidx.compose.foundation.c_2.b(U.e_2.a(q.e_2.e(warningBase,
                        border, ((y.g_2) null).c(E0.h_2.j(cornerSize))), ((y.g_2) null).c(E0.h_2.j(cornerSize))),
                        p0.b_2.a(2131099776, $composer2, 6), null, 2, null), E0.h_2.j(gridSpacing));
                t.b_2.e_2 warningArrangement = arrangement.b();
                $composer2.f(693286680);
                F_2 warningPolicy = G_2.a(warningArrangement, alignmentCompanion.h(), $composer2, 6);
                $composer2.f(-1323940314);
                int warningKeyHash = j_2.a($composer2, 0);
                H.w_2 warningLocalMap = $composer2.E();
                a_2 warningFactory = nodeCompanion.a();
                q_2 warningMaterializer = k0.w_2.b(warningModifier);
                if (!($composer2.v() instanceof H.f_2)) {
                    j_2.c();
                }
                $composer2.s();
                if ($composer2.n()) {
                    $composer2.B(warningFactory);
                } else {
                    $composer2.G();
                }
                m_2 warningUpdater = r1_2.a($composer2);
                r1_2.b(warningUpdater, warningPolicy, nodeCompanion.e());
                r1_2.b(warningUpdater, warningLocalMap, nodeCompanion.g());
                n5.p_2 warningSetKeyHash = nodeCompanion.b();
                if (warningUpdater.n() || !o5.q_2.a(warningUpdater.g(), warningKeyHash)) {
                    warningUpdater.H(warningKeyHash);
                    warningUpdater.K(warningKeyHash, warningSetKeyHash);
                }
                warningMaterializer.N(O0_2.a(O0_2.b($composer2)), $composer2, 0);
                $composer2.f(2058660585);
                J_2 warningRowScope = J_2.a;
                h0_2.b(p0.g_2.a(2131886148, $composer2, 6), null, p0.b_2.a(2131100480, $composer2, 6), 0L, null, null,
                        null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer2, 0, 0, 131066);
                $composer2.L();
                $composer2.M();
                $composer2.L();
                $composer2.L();
            }
            $composer2.L();
            androidx.compose.ui.e_2 attemptsModifier = b_2.l(modifierCompanion, E0.h_2.j(zero), E0.h_2.j(zero),
                    E0.h_2.j(zero), E0.h_2.j(bottomSpacing));
            // The attempts string 2131886159 has remainingAttempts as its only format argument;
            // for example, 2 gives the argument 2.
            h0_2.b(p0.g_2.b(2131886159, new Object[]{remainingAttempts}, $composer2, 70), attemptsModifier, 0L, 0L,
                    null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer2, 48, 0, 131068);
            androidx.compose.ui.e_2 buttonRowModifier = androidx.compose.foundation.layout.e_2.q(androidx.compose.foundation.layout.e_2.f(b_2.l(modifierCompanion,
                    E0.h_2.j(zero), E0.h_2.j(zero), E0.h_2.j(zero), E0.h_2.j(bottomSpacing)), 0.0F, 1, null), null,
                    false, 3, null);
            t.b_2.e_2 buttonArrangement = arrangement.d();
            $composer2.f(693286680);
            F_2 rowPolicy = G_2.a(buttonArrangement, alignmentCompanion.h(), $composer2, 6);
            $composer2.f(-1323940314);
            int rowKeyHash = j_2.a($composer2, 0);
            H.w_2 rowLocalMap = $composer2.E();
            a_2 rowFactory = nodeCompanion.a();
            q_2 rowMaterializer = k0.w_2.b(buttonRowModifier);
            if (!($composer2.v() instanceof H.f_2)) {
                j_2.c();
            }
            $composer2.s();
            if ($composer2.n()) {
                $composer2.B(rowFactory);
            } else {
                $composer2.G();
            }
            m_2 rowUpdater = r1_2.a($composer2);
            r1_2.b(rowUpdater, rowPolicy, nodeCompanion.e());
            r1_2.b(rowUpdater, rowLocalMap, nodeCompanion.g());
            n5.p_2 rowSetKeyHash = nodeCompanion.b();
            if (rowUpdater.n() || !o5.q_2.a(rowUpdater.g(), rowKeyHash)) {
                rowUpdater.H(rowKeyHash);
                rowUpdater.K(rowKeyHash, rowSetKeyHash);
            }
            rowMaterializer.N(O0_2.a(O0_2.b($composer2)), $composer2, 0);
            $composer2.f(2058660585);
            J_2 rowScope = J_2.a;
            // The cancel colour is resource 2131099776, the same colour as the warning row
            // background.
            androidx.compose.material3.e_2 cancelColors = androidx.compose.material3.f_2.a.a(p0.b_2.a(2131099776, $composer2, 6), 0L,
                    0L, 0L, $composer2, androidx.compose.material3.f_2.o << 12, 14);
            ButtonContents labels = ButtonContents.INSTANCE;
            q_2 cancelContent = labels.cancelButtonContent();
            m_2 buttonComposer;
            // $composer2 and buttonComposer refer to the same object. The flag word moves
            // onCancel's slot from bits 19–21 to bits 1–3 ($dirty >> 18 & 0xe) and adds
            // 0x30000000.
            $composer2 = buttonComposer = $composer2;
            androidx.compose.material3.h_2.a(onCancel, null, false, null, cancelColors, null, null, null, null,
                    cancelContent, buttonComposer, $dirty >> 18 & 0xe | 0x30000000, 494);
            Integer childIdBoxed = childIdLength;
            // The confirm handler is cached. It is rebuilt when P reports a change for
            // childIdLength, onVerify or childName, or when nothing is cached yet; otherwise the
            // stored handler is reused.
            $composer2.f(1618982084);
            boolean verifyChanged = $composer2.P(onVerify);
            // The checks are joined with | rather than ||, so all three P calls run on every pass,
            // whatever the earlier results are.
            boolean invalid = $composer2.P(childIdBoxed) | verifyChanged | $composer2.P(childName);
            Object confirmClick = $composer2.g();
            if (invalid || confirmClick == composerCompanion.a()) {
                final class ConfirmClick extends r_2 implements a_2 {
                    ConfirmClick() {
                        super(0);
                    }

                    public final void invoke() {
                        // Passes childIdLength and childName; the picked day and month are not
                        // arguments of this call.
                        onVerify.D0(childIdLength, childName);
                    }

                    @Override
                    public Object z() {
                        invoke();
                        return z_2.a;
                    }
                }
                confirmClick = new ConfirmClick();
                $composer2.H(confirmClick);
            }
            $composer2.L();
            // The confirm button uses default colours and ButtonContents.confirmButtonContent().
            androidx.compose.material3.h_2.a((a_2) confirmClick, null, false, null, null, null, null, null, null,
                    labels.confirmButtonContent(), $composer2, 805306368, 510);
            // The first four calls close the button row in reverse order of its openings, and the
            // next four close the dialog column the same way.
            $composer2.L();
            $composer2.M();
            $composer2.L();
            $composer2.L();
            $composer2.L();
            $composer2.M();
            $composer2.L();
            $composer2.L();
            if (o_2.I()) {
                o_2.S();
            }
        }
        M0_2 scope = $composer2.x();
        if (scope != null) {
            // The re-run passes the resolved childId with the unchanged $default, so a full pass
            // applies the default again when $default bit 1 is set.
            String restartChildId = resolvedChildId;
            final class RestartDialog extends r_2 implements n5.p_2 {
                RestartDialog() {
                    super(2);
                }

                @Override
                public Object D0(Object o, Object o1) {
                    invoke((m_2) o, ((Number) o1).intValue());
                    return z_2.a;
                }

                public final void invoke(m_2 composer, int force) {
                    // As in the list, force is ignored; $changed gets bit 0 set and $default is
                    // passed through unchanged.
                    ChildVerificationActivityKt.verifyDialog(showDialog, restartChildId, childIdLength, childName,
                            remainingAttempts, onVerify, onCancel, setDate, setMonth, composer, F0_2.a($changed | 1),
                            $default);
                }
            }
            scope.a(new RestartDialog());
        }
    }

    /**
     * Casts the holder's value to String; a holder with a value of another type fails with
     * ClassCastException at this cast.
     */
    private static final String readDay(l0_2 state) {
        return (String) state.getValue_2();
    }

    private static final void writeDay(l0_2 state, String value) {
        state.setValue(value);
    }

    /**
     * Its body is the same as readDay's, so either reader works on any holder that contains a
     * String.
     */
    private static final String readMonth(l0_2 state) {
        return (String) state.getValue_2();
    }

    private static final void writeMonth(l0_2 state, String value) {
        state.setValue(value);
    }

    /**
     * Unboxes the held Boolean, so a null value would throw NullPointerException; the holders
     * created in verifyDialog start at false.
     */
    private static final boolean readFlag(l0_2 state) {
        return (Boolean) state.getValue_2();
    }

    /**
     * The boolean is autoboxed before it is stored in the holder.
     */
    private static final void writeFlag(l0_2 state, boolean value) {
        state.setValue(value);
    }

    /**
     * Same behaviour as readFlag, used for the month picker's separate holder.
     */
    private static final boolean readOtherFlag(l0_2 state) {
        return (Boolean) state.getValue_2();
    }

    private static final void writeOtherFlag(l0_2 state, boolean value) {
        state.setValue(value);
    }

    // Public accessors for the remembered dialog state.
    public static final String getDay(l0_2 state) {
        // Delegates to readDay; the other public accessors below use the same one-call pattern.
        return readDay(state);
    }

    public static final void setDay(l0_2 state, String value) {
        // No check is made, so a String outside the days list is stored as it is.
        writeDay(state, value);
    }

    public static final String getMonth(l0_2 state) {
        return readMonth(state);
    }

    public static final void setMonth(l0_2 state, String value) {
        // Like setDay, it stores any String, including ones that are not in the months list.
        writeMonth(state, value);
    }

    public static final boolean isFlag(l0_2 state) {
        // Reads whichever holder it is given, which in verifyDialog is the day picker's flag.
        return readFlag(state);
    }

    public static final void setFlag(l0_2 state, boolean value) {
        // Forwards to writeFlag, so the value is autoboxed there.
        writeFlag(state, value);
    }

    public static final boolean isOtherFlag(l0_2 state) {
        // Reads the month picker's flag holder from verifyDialog, with the same unboxing rule as
        // isFlag.
        return readOtherFlag(state);
    }

    public static final void setOtherFlag(l0_2 state, boolean value) {
        // Forwards to writeOtherFlag; the flag holders are independent, so this leaves the day
        // picker's flag unchanged.
        writeOtherFlag(state, value);
    }
}
