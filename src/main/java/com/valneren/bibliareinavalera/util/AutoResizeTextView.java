/*
 * Fits text to the view's height by measuring it at falling sizes. Each text change requests a
 * layout. onLayout then steps down from the starting size one pixel at a time, measuring with a
 * StaticLayout, and applies the first size whose height fits. It stops at 8 sp.
 */
package com.valneren.bibliareinavalera.util;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that shrinks its text, from the size it was created with down to a minimum, until
 * the text fits its height.
 */
public class AutoResizeTextView extends AppCompatTextView {
    private final float maxTextSize;
    private final float minTextSize;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size from XML or the theme becomes the ceiling; any size set later is replaced at
        // the next layout.
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // A new layout pass is what runs the fitting in onLayout again.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Before the view has a size, there is nothing to fit.
        if (width <= 0 || height <= 0) {
            return;
        }
        float size = maxTextSize;
        // Example: start 48 px, minimum 16 px (8 sp at density 2), and the text first fits at 40
        // px; sizes 48 down to 40 are measured and 40 is applied. If nothing fits, the minimum is
        // used and the text may overflow.
        while (size > minTextSize && textHeight(size, width) > height) {
            size = Math.max(minTextSize, size - 1);
        }
        // Changing the size lays the view out again; once the fitted size equals the current one,
        // no change is made, which ends that cycle.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private int textHeight(float size, int width) {
        // Measures with a copy of the paint, so the size used for drawing is never changed.
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(size);
        return new StaticLayout(getText(), paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding()).getHeight();
    }
}
