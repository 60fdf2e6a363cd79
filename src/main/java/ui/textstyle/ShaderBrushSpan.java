/*
 * A text span that paints with a ShaderBrush. On each draw-state update it passes the paint and
 * stored alpha to h_2.a, then sets a shader the brush creates for the current size. It keeps the
 * last size and shader in cachedShader, so the brush is asked again only when there is no cache or
 * Size.f rejects the cached size.
 */
package ui.textstyle;

import A0.h_2;

import W.Size;

import X.ShaderBrush;

import a5.TuplesKt;
import a5.o_2;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

import o5.Intrinsics;

public final class ShaderBrushSpan extends CharacterStyle implements UpdateAppearance {
    private final float alpha;
    private o_2 cachedShader;
    private final ShaderBrush shaderBrush;
    private long size;

    public ShaderBrushSpan(ShaderBrush shaderBrush, float alpha) {
        Intrinsics.checkNotNullParameter(shaderBrush, "shaderBrush");
        this.shaderBrush = shaderBrush;
        this.alpha = alpha;
        this.size = Size.b.a();
    }

    public final void setSize$ui_release(long size) {
        this.size = size;
    }

    @Override // android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        Intrinsics.checkNotNullParameter(textPaint, "textPaint");
        h_2.a(textPaint, this.alpha);
        long currentSize = this.size;
        // Until setSize$ui_release stores a value other than the one Size.b.a() gave at
        // construction, the method returns right after h_2.a and leaves the paint's shader
        // untouched.
        if (currentSize == Size.b.a()) {
            return;
        }
        o_2 cached = this.cachedShader;
        // Reuse the cached shader while the size is unchanged
        Shader shader = (cached == null || !Size.f(((Size) cached.c()).m(), currentSize)) ? this.shaderBrush.b(currentSize) : (Shader) cached.d();
        textPaint.setShader(shader);
        this.cachedShader = TuplesKt.a(Size.c(currentSize), shader);
    }
}
