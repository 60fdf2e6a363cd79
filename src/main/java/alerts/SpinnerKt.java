/*
 * Composes an animated loading indicator in which four round-capped arcs turn with an integer
 * angle that an infinite transition runs from 0 to 360 every 1500 ms with linear easing. A
 * centered outerSize square Box holds two overlapping Columns: one outerSize wide and innerSize
 * tall, the other innerSize wide and outerSize tall. Each Column holds a Canvas that draws a pair
 * of arcs starting half a turn apart, and the two pairs are a quarter turn apart from each other.
 * The angle State is read inside the draw lambdas, and the restart scope calls Spinner again with
 * the values resolved in this pass.
 */
package alerts;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.CompositionLocalsKt;

import align.Alignment;

import animation.AnimationDefaults;
import animation.AnimationFlags;
import animation.AnimationSpecKt;
import animation.EasingKt;
import animation.InfiniteTransitionKt;
import animation.SpecHelper;

import containers.Arrangement;
import containers.BoxKt;
import containers.BoxScopeInstance;
import containers.ColumnScopeInstance;
import containers.RowColumnKt;

import core.Unit;

import drawscope.DrawScope;
import drawscope.DrawScopeKt;
import drawscope.Stroke;

import foundation.CanvasKt;
import foundation.FillKt;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import functions.Function3;

import graphics.StrokeCap;

import internal.IntCompanionObject;
import internal.Intrinsics;
import internal.Lambda;

import layout.LayoutKt;
import layout.MeasurePolicy;

import node.ComposeUiNode;

import resources.ColorResources;

import runtime.Applier;
import runtime.ComposeInserter;
import app.frame.Composer;
import app.frame.ComposerKt;
import runtime.CompositionKeyHelper;
import runtime.CompositionLocalMap;
import runtime.ScopeUpdateScope;
import app.frame.State;
import runtime.UpdateChangedFlags;
import runtime.Updater;

import unit.Density;
import unit.Dimens;

public abstract class SpinnerKt {
    /**
     * strokeWidth is used as the sweep angle of each arc, and arcGap sets the stroke width;
     * defaults has bit n set when argument n was omitted, for example 128 (bit 7) for arcGap.
     */
    public static final void Spinner(float outerSize, float innerSize, float strokeWidth, long arcColor1, long arcColor2, long arcColor3, long arcColor4, float arcGap, Composer composer, int changed, int defaults) {
        // Opens the restart group, which endRestartGroup closes after either branch; the trace
        // event below uses the same key.
        Composer $composer = composer.startRestartGroup(-144630953);
        // Each argument n owns the three-bit slot at bits 3n+1 to 3n+3 of dirty, holding 2 for
        // unchanged, 4 for changed or 6 for defaulted, so outerSize is masked by 14 and innerSize
        // by 112.
        int dirty = changed;
        // Record for each argument whether it is defaulted or changed since the last composition
        if ((defaults & 1) != 0) {
            // A defaulted outerSize sets both bits (6), which the skip test below accepts just
            // like an unchanged 2.
            dirty |= 6;
        } else if ((dirty & 14) == 0) {
            // The composer compares outerSize with its last value only when the caller left this
            // slot empty: changed gives 4, equal gives 2.
            int outerSizeFlag;
            if ($composer.changed(outerSize)) {
                outerSizeFlag = 4;
            } else {
                outerSizeFlag = 2;
            }
            dirty |= outerSizeFlag;
        }
        if ((defaults & 2) != 0) {
            dirty |= 48;
        } else if ((dirty & 112) == 0) {
            // Same scheme shifted three bits: 32 for changed, 16 for unchanged.
            dirty |= $composer.changed(innerSize) ? 32 : 16;
        }
        if ((defaults & 4) != 0) {
            dirty |= 384;
        } else if ((dirty & 896) == 0) {
            dirty |= $composer.changed(strokeWidth) ? 256 : 128;
        }
        // A color is compared only when it was not defaulted; a defaulted color records 1024
        // (unchanged) here, and its slot is cleared again once the default is read.
        if ((dirty & 7168) == 0) {
            dirty |= ((defaults & 8) == 0 && $composer.changed(arcColor1)) ? 2048 : 1024;
        }
        if ((57344 & dirty) == 0) {
            dirty |= ((defaults & 16) == 0 && $composer.changed(arcColor2)) ? 16384 : 8192;
        }
        if ((458752 & dirty) == 0) {
            dirty |= ((defaults & 32) == 0 && $composer.changed(arcColor3)) ? 131072 : 65536;
        }
        if ((3670016 & dirty) == 0) {
            dirty |= ((defaults & 64) == 0 && $composer.changed(arcColor4)) ? 1048576 : 524288;
        }
        if ((defaults & 128) != 0) {
            dirty |= 12582912;
        } else if ((29360128 & dirty) == 0) {
            // arcGap is slot 7: its mask is 7<<22 = 29360128, changed is 4<<21 = 8388608 and
            // unchanged is 2<<21 = 4194304.
            dirty |= $composer.changed(arcGap) ? 8388608 : 4194304;
        }
        // Skip when nothing changed and the composer allows skipping
        if ((23967451 & dirty) != 4793490 || !$composer.getSkipping()) {
            // Defaults are resolved inside their own group, so a pass that keeps them can jump
            // past it with skipToGroupEnd.
            $composer.startDefaults();
            // Defaults are computed when bit 0 of changed is clear or when the composer marks them
            // invalid; otherwise the arguments are kept exactly as passed.
            if ((changed & 1) == 0 || $composer.getDefaultsInvalid()) {
                if ((defaults & 1) != 0) {
                    // The default outer square is 72 dp and the default inner extent is 48 dp.
                    outerSize = Dimens.dp(72);
                }
                if ((defaults & 2) != 0) {
                    innerSize = Dimens.dp(48);
                }
                if ((defaults & 4) != 0) {
                    // A 90-degree sweep per arc means each pair, starting half a turn apart,
                    // covers half a turn of its canvas.
                    strokeWidth = 90.0f;
                }
                if ((defaults & 8) != 0) {
                    arcColor1 = ColorResources.colorResource(2131100431, $composer, 6);
                    // -7169 is ~7168, so this clears all three bits of arcColor1's slot; the other
                    // colors use their own masks in the same way.
                    dirty &= -7169;
                }
                if ((defaults & 16) != 0) {
                    arcColor2 = ColorResources.colorResource(2131100432, $composer, 6);
                    dirty &= -57345;
                }
                if ((defaults & 32) != 0) {
                    arcColor3 = ColorResources.colorResource(2131100429, $composer, 6);
                    dirty &= -458753;
                }
                if ((defaults & 64) != 0) {
                    arcColor4 = ColorResources.colorResource(2131100430, $composer, 6);
                    dirty &= -3670017;
                }
                if ((defaults & 128) != 0) {
                    // The default gap of 6 dp becomes the stroke width and, halved, a 3 dp canvas
                    // padding.
                    arcGap = Dimens.dp(6);
                }
            } else {
                // Defaults are still valid, so their group is skipped; colors that came from
                // defaults still have their slots cleared, so dirty ends up the same as on the
                // other path.
                $composer.skipToGroupEnd();
                if ((defaults & 8) != 0) {
                    dirty &= -7169;
                }
                if ((defaults & 16) != 0) {
                    dirty &= -57345;
                }
                if ((defaults & 32) != 0) {
                    dirty &= -458753;
                }
                if ((defaults & 64) != 0) {
                    dirty &= -3670017;
                }
            }
            $composer.endDefaults();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-144630953, dirty, -1, "com.example.app.ui.composables.Spinner (Spinner.kt:29)");
            }
            // Rotation angle running endlessly from 0 to 360
            State angleState = InfiniteTransitionKt.animateValue(InfiniteTransitionKt.rememberInfiniteTransition(null, $composer, 0, 1), 0, 360, SpecHelper.spec(IntCompanionObject.INSTANCE),
                    AnimationSpecKt.infiniteRepeatable(AnimationSpecKt.tween$default(1500, 0, EasingKt.getLinearEasing(), 2, null), null, 0L, 6, null), null, $composer,
                    AnimationFlags.$stable | 4528 | AnimationDefaults.$stable << 12, 16);
            // Density turns arcGap from dp into pixels for the stroke width; for example, 6 dp at
            // density 2 gives a 12 px stroke.
            Density density = (Density) $composer.consume(CompositionLocalsKt.getLocalDensity());
            // One Stroke, with round caps, is shared by all four arcs.
            Stroke stroke = new Stroke(density.toPx(arcGap), 0.0f, StrokeCap.Companion.getRound(), 0, null, 26, null);
            Modifier.Companion modifierCompanion = Modifier.Companion;
            // The Box is an outerSize square and centers its children, so both columns overlap
            // around the same center.
            Modifier modifier = SizeKt.size(modifierCompanion, outerSize, outerSize);
            Alignment.Companion alignmentCompanion = Alignment.Companion;
            Alignment alignment = alignmentCompanion.getCenter();
            State angle = angleState;
            // Opens the Box's outermost group, which is closed last at the very end of the body.
            $composer.startReplaceableGroup(733328855);
            MeasurePolicy boxMeasurePolicy = BoxKt.rememberBoxMeasurePolicy(alignment, false, $composer, 6);
            $composer.startReplaceableGroup(-1323940314);
            // The key hash and the current locals are captured before the node starts so they can
            // be written onto it.
            int boxKeyHash = CompositionKeyHelper.currentCompositeKeyHash($composer, 0);
            CompositionLocalMap boxLocalMap = $composer.getCurrentCompositionLocalMap();
            ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
            Function0 boxFactory = nodeCompanion.getConstructor();
            Function3 boxContent = LayoutKt.materializerOf(modifier);
            // The layout node needs an Applier; if the composer's applier is not one,
            // invalidApplier is called before any node work.
            if (!($composer.getApplier() instanceof Applier)) {
                CompositionKeyHelper.invalidApplier();
            }
            $composer.startReusableNode();
            // On the first composition the node is built with the factory; on later passes the
            // node already at this position is reused.
            if ($composer.getInserting()) {
                $composer.createNode(boxFactory);
            } else {
                $composer.useNode();
            }
            Composer boxUpdater = Updater.init($composer);
            Updater.set(boxUpdater, boxMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
            Updater.set(boxUpdater, boxLocalMap, nodeCompanion.getSetResolvedCompositionLocals());
            Function2 boxSetKeyHash = nodeCompanion.getSetCompositeKeyHash();
            // The key hash is applied only when inserting or when it differs from the remembered
            // value, so an unchanged hash is not written on every pass.
            if (boxUpdater.getInserting() || !Intrinsics.areEqual(boxUpdater.rememberedValue(), boxKeyHash)) {
                boxUpdater.updateRememberedValue(boxKeyHash);
                boxUpdater.apply(boxKeyHash, boxSetKeyHash);
            }
            // Runs the materialized Box modifier before the children are composed into the node.
            boxContent.invoke(ComposeInserter.materialized(ComposeInserter.currentInserter($composer)), $composer, 0);
            $composer.startReplaceableGroup(2058660585);
            BoxScopeInstance boxScope = BoxScopeInstance.INSTANCE;
            // The first column is outerSize wide and innerSize tall (72 by 48 dp by default), so
            // its arcs follow a wide oval.
            Modifier modifier2 = SizeKt.size(modifierCompanion, outerSize, innerSize);
            Arrangement arrangement = Arrangement.INSTANCE;
            Arrangement.Vertical top = arrangement.getTop();
            Alignment.Horizontal centerHorizontally = alignmentCompanion.getCenterHorizontally();
            $composer.startReplaceableGroup(-483455358);
            MeasurePolicy columnMeasurePolicy = RowColumnKt.columnMeasurePolicy(top, centerHorizontally, $composer, 54);
            $composer.startReplaceableGroup(-1323940314);
            int columnKeyHash = CompositionKeyHelper.currentCompositeKeyHash($composer, 0);
            CompositionLocalMap columnLocalMap = $composer.getCurrentCompositionLocalMap();
            Function0 columnFactory = nodeCompanion.getConstructor();
            Function3 columnContent = LayoutKt.materializerOf(modifier2);
            if (!($composer.getApplier() instanceof Applier)) {
                CompositionKeyHelper.invalidApplier();
            }
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(columnFactory);
            } else {
                $composer.useNode();
            }
            Composer columnUpdater = Updater.init($composer);
            Updater.set(columnUpdater, columnMeasurePolicy, nodeCompanion.getSetMeasurePolicy());
            Updater.set(columnUpdater, columnLocalMap, nodeCompanion.getSetResolvedCompositionLocals());
            Function2 columnSetKeyHash = nodeCompanion.getSetCompositeKeyHash();
            if (columnUpdater.getInserting() || !Intrinsics.areEqual(columnUpdater.rememberedValue(), columnKeyHash)) {
                columnUpdater.updateRememberedValue(columnKeyHash);
                columnUpdater.apply(columnKeyHash, columnSetKeyHash);
            }
            columnContent.invoke(ComposeInserter.materialized(ComposeInserter.currentInserter($composer)), $composer, 0);
            $composer.startReplaceableGroup(2058660585);
            ColumnScopeInstance columnScope = ColumnScopeInstance.INSTANCE;
            Modifier modifier3 = SizeKt.size(FillKt.fillMaxSize(modifierCompanion), outerSize, innerSize);
            // The canvas is padded by half the stroke width so that a stroke centered on the arc
            // path stays inside the column: a 6 dp gap gives 3 dp.
            float halfGap = arcGap / 2;
            // These copies exist because a Java local class may capture only effectively final
            // locals, and arcColor1, arcColor2 and strokeWidth are reassigned when defaults apply.
            long upperFirstColor = arcColor1;
            float sweepAngle = strokeWidth;
            long upperSecondColor = arcColor2;
            // Draws two arcs half a turn apart, following the rotation angle
            final class UpperArcs extends Lambda implements Function1 {
                UpperArcs() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    draw((DrawScope) o);
                    return Unit.INSTANCE;
                }

                public final void draw(DrawScope $this$Canvas) {
                    Intrinsics.checkNotNullParameter($this$Canvas, "$this$Canvas");
                    long color = upperFirstColor;
                    // The angle is read at draw time, so each redraw uses the current animation
                    // value.
                    float currentAngle = SpinnerKt.getAngle(angle);
                    float quarterTurn = 90;
                    // Starts a quarter turn behind the angle: at angle 30 this arc starts at -60.
                    DrawScopeKt.drawArc($this$Canvas, color, currentAngle - quarterTurn, sweepAngle, false, 0L, 0L, 0.0f, stroke, null, 0, 880, null);
                    // Starts a quarter turn ahead, half a turn from the first arc: at angle 30 it
                    // starts at 120.
                    DrawScopeKt.drawArc($this$Canvas, upperSecondColor, SpinnerKt.getAngle(angle) + quarterTurn, sweepAngle, false, 0L, 0L, 0.0f, stroke, null, 0, 880, null);
                }
            }
            // Padding comes after the size, so with defaults the drawn area is 72 by 48 dp less 3
            // dp per side, which is 66 by 42 dp.
            CanvasKt.Canvas(PaddingKt.padding(modifier3, Dimens.dp(halfGap)), new UpperArcs(), $composer, 0);
            // Closes the first column's content group, node and layout groups in the reverse of
            // the order in which they were opened.
            $composer.endReplaceableGroup();
            $composer.endNode();
            $composer.endReplaceableGroup();
            $composer.endReplaceableGroup();
            // The second column swaps the extents to innerSize wide and outerSize tall (48 by 72
            // dp by default), giving a tall oval that crosses the first.
            Modifier modifier4 = SizeKt.size(modifierCompanion, innerSize, outerSize);
            Arrangement.Vertical top2 = arrangement.getTop();
            Alignment.Horizontal centerHorizontally2 = alignmentCompanion.getCenterHorizontally();
            $composer.startReplaceableGroup(-483455358);
            MeasurePolicy columnMeasurePolicy2 = RowColumnKt.columnMeasurePolicy(top2, centerHorizontally2, $composer, 54);
            $composer.startReplaceableGroup(-1323940314);
            int columnKeyHash2 = CompositionKeyHelper.currentCompositeKeyHash($composer, 0);
            CompositionLocalMap columnLocalMap2 = $composer.getCurrentCompositionLocalMap();
            Function0 columnFactory2 = nodeCompanion.getConstructor();
            Function3 columnContent2 = LayoutKt.materializerOf(modifier4);
            if (!($composer.getApplier() instanceof Applier)) {
                CompositionKeyHelper.invalidApplier();
            }
            $composer.startReusableNode();
            if ($composer.getInserting()) {
                $composer.createNode(columnFactory2);
            } else {
                $composer.useNode();
            }
            Composer columnUpdater2 = Updater.init($composer);
            Updater.set(columnUpdater2, columnMeasurePolicy2, nodeCompanion.getSetMeasurePolicy());
            Updater.set(columnUpdater2, columnLocalMap2, nodeCompanion.getSetResolvedCompositionLocals());
            Function2 columnSetKeyHash2 = nodeCompanion.getSetCompositeKeyHash();
            if (columnUpdater2.getInserting() || !Intrinsics.areEqual(columnUpdater2.rememberedValue(), columnKeyHash2)) {
                columnUpdater2.updateRememberedValue(columnKeyHash2);
                columnUpdater2.apply(columnKeyHash2, columnSetKeyHash2);
            }
            columnContent2.invoke(ComposeInserter.materialized(ComposeInserter.currentInserter($composer)), $composer, 0);
            $composer.startReplaceableGroup(2058660585);
            // Copied for capture by LowerArcs, for the same reason as the upper colors.
            long lowerFirstColor = arcColor3;
            long lowerSecondColor = arcColor4;
            // Draws the other pair of arcs, half a turn apart
            final class LowerArcs extends Lambda implements Function1 {
                LowerArcs() {
                    super(1);
                }

                @Override
                public Object invoke(Object o) {
                    draw((DrawScope) o);
                    return Unit.INSTANCE;
                }

                public final void draw(DrawScope $this$Canvas) {
                    Intrinsics.checkNotNullParameter($this$Canvas, "$this$Canvas");
                    // Starts exactly at the angle, a quarter turn from each upper arc: at angle 30
                    // it starts at 30.
                    DrawScopeKt.drawArc($this$Canvas, lowerFirstColor, SpinnerKt.getAngle(angle), sweepAngle, false, 0L, 0L, 0.0f, stroke, null, 0, 880, null);
                    // The opposite arc, half a turn on: at angle 30 it starts at 210.
                    DrawScopeKt.drawArc($this$Canvas, lowerSecondColor, (float) SpinnerKt.getAngle(angle) + 180, sweepAngle, false, 0L, 0L, 0.0f, stroke, null, 0, 880, null);
                }
            }
            // Uses the same halfGap inset on an innerSize by outerSize canvas.
            CanvasKt.Canvas(PaddingKt.padding(SizeKt.size(FillKt.fillMaxSize(modifierCompanion), innerSize, outerSize),
                    Dimens.dp(halfGap)), new LowerArcs(), $composer, 0);
            $composer.endReplaceableGroup();
            $composer.endNode();
            $composer.endReplaceableGroup();
            $composer.endReplaceableGroup();
            // Closes the Box's content group, node and remaining groups, mirroring the order in
            // which they were opened.
            $composer.endReplaceableGroup();
            $composer.endNode();
            $composer.endReplaceableGroup();
            $composer.endReplaceableGroup();
            // Ends the trace event begun above, only while tracing is active.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Nothing relevant changed, so the composer keeps the previous output of the whole
            // group.
            $composer.skipToGroupEnd();
        }
        // If null is returned, no restart lambda is registered.
        ScopeUpdateScope endRestartGroup = $composer.endRestartGroup();
        if (endRestartGroup != null) {
            // Final copies of the arguments as resolved in this pass, which Restart captures.
            float restartOuterSize = outerSize;
            float restartInnerSize = innerSize;
            float restartStrokeWidth = strokeWidth;
            long restartColor1 = arcColor1;
            long restartColor2 = arcColor2;
            long restartColor3 = arcColor3;
            long restartColor4 = arcColor4;
            float restartArcGap = arcGap;
            // Recomposes the spinner with the values used in this composition
            final class Restart extends Lambda implements Function2 {
                Restart() {
                    super(2);
                }

                @Override
                public Object invoke(Object o, Object o1) {
                    recompose((Composer) o, ((Number) o1).intValue());
                    return Unit.INSTANCE;
                }

                public final void recompose(Composer restartComposer, int force) {
                    // Calls Spinner again with the same defaults mask and with bit 0 of changed
                    // set before it passes through updateChangedFlags.
                    SpinnerKt.Spinner(restartOuterSize, restartInnerSize, restartStrokeWidth, restartColor1, restartColor2, restartColor3, restartColor4, restartArcGap, restartComposer, UpdateChangedFlags.updateChangedFlags(changed | 1), defaults);
                }
            }
            // Registers Restart so the composer can rerun this function on its own for this scope.
            endRestartGroup.updateScope(new Restart());
        }
    }

    /**
     * Unboxes the State's value as an int; a value that is not a Number makes the cast throw
     * ClassCastException.
     */
    private static final int unboxState(State $this$getValue$iv) {
        return ((Number) $this$getValue$iv.getValue()).intValue();
    }

    /**
     * Read by both draw lambdas to get the current rotation angle.
     */
    public static final int getAngle(State state) {
        return unboxState(state);
    }
}
