/*
 * A span that sets a typeface and, optionally, a text size on the paint. Measuring and drawing
 * both go through one helper, so the layout measures the text exactly as it is drawn.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.TypedValue;

/**
 * A span that draws its text in a typeface, and at a size in sp when one is given.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;
    /**
     * The size in pixels, or 0 to keep the paint's own size.
     */
    private final float textSize;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
        this.textSize = 0;
    }

    public CustomTypefaceSpan(Typeface typeface, Context context, float sp) {
        this.typeface = typeface;
        // The sp value is turned into pixels with the display metrics, so the span follows the
        // user's font scale; a value of 0 or less keeps the paint's size.
        this.textSize = (sp > 0) ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) : 0;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
    }
}
