/*
 * A text span that applies a stored draw style to the paint. Fill.a sets fill style, while a
 * Stroke sets stroke style and copies its width, miter, join and cap onto the paint, converting
 * the join and cap codes through the two private mapping helpers.
 */
package ui.textstyle;

import X.O1_2;
import X.P1_2;

import Z.Fill;
import Z.Stroke;
import Z.g_2;

import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import o5.Intrinsics;

public final class StrokeSpan extends CharacterStyle implements UpdateAppearance {
    private final g_2 style;

    public StrokeSpan(g_2 drawStyle) {
        Intrinsics.checkNotNullParameter(drawStyle, "drawStyle");
        this.style = drawStyle;
    }

    /**
     * The cap is checked against companion a(), b() and c() in that order, giving BUTT, ROUND and
     * SQUARE; a value matching none of them also yields BUTT.
     */
    private final Paint.Cap toStrokeCap(int cap) {
        O1_2.a_2 companion = O1_2.b;
        if (O1_2.g(cap, companion.a())) {
            return Paint.Cap.BUTT;
        }
        return O1_2.g(cap, companion.b()) ? Paint.Cap.ROUND : O1_2.g(cap, companion.c()) ? Paint.Cap.SQUARE : Paint.Cap.BUTT;
    }

    /**
     * The join is checked against b(), c() and a() for MITER, ROUND and BEVEL; an unmatched join
     * falls back to MITER.
     */
    private final Paint.Join toStrokeJoin(int join) {
        P1_2.a_2 companion = P1_2.b;
        return P1_2.g(join, companion.b()) ? Paint.Join.MITER : P1_2.g(join, companion.c()) ? Paint.Join.ROUND : P1_2.g(join, companion.a()) ? Paint.Join.BEVEL : Paint.Join.MITER;
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        // A null paint, or a style that is neither Fill.a nor a Stroke, leaves the paint
        // unchanged.
        if (textPaint != null) {
            g_2 drawStyle = this.style;
            if (Intrinsics.areEqual(drawStyle, Fill.a)) {
                textPaint.setStyle(Paint.Style.FILL);
            } else if (drawStyle instanceof Stroke) {
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setStrokeWidth(((Stroke) this.style).f());
                textPaint.setStrokeMiter(((Stroke) this.style).d());
                textPaint.setStrokeJoin(toStrokeJoin(((Stroke) this.style).c()));
                textPaint.setStrokeCap(toStrokeCap(((Stroke) this.style).b()));
                ((Stroke) this.style).e();
                textPaint.setPathEffect(null);
            }
        }
    }
}
