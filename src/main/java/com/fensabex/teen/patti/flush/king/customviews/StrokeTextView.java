/*
 * Draws a TextView's text twice: first a black stroke pass of the same layout, then the normal
 * fill by the superclass. onDraw works out the same vertical offset that TextView uses for its
 * gravity, so both passes land on one spot.
 */
package com.fensabex.teen.patti.flush.king.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text with a dark outline drawn under the fill. The outline is drawn from the text layout with
 * the paint itself, since changing the text color while drawing would invalidate the view again.
 */
public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout != null) {
            // box is the height left for text once the extended paddings are removed, and gravity
            // keeps only the vertical part.
            int box = getHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom(), gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
            // Text as tall as the box or top-aligned needs no shift. Bottom-aligned text moves
            // down by the spare height, and centered text by half of it. For example, a box of 100
            // with a 40-high layout gives 60 for bottom and 30 for center.
            int offset = layout.getHeight() >= box || gravity == Gravity.TOP ? 0
                    : gravity == Gravity.BOTTOM ? box - layout.getHeight() : (box - layout.getHeight()) / 2;
            getPaint().setStyle(Paint.Style.STROKE);
            // The stroke is an eighth of the text size, so 48 px text gets a 6 px outline, half of
            // it outside the glyphs.
            getPaint().setStrokeWidth(getTextSize() / 8);
            getPaint().setColor(0xFF000000);
            canvas.save();
            // Left uses the compound padding so drawables beside the text are allowed for,
            // matching where the superclass will draw.
            canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop() + offset);
            layout.draw(canvas);
            canvas.restore();
            // The style is put back before super.onDraw, since that pass uses the same paint and
            // sets its own text color but not its style.
            getPaint().setStyle(Paint.Style.FILL);
        }
        super.onDraw(canvas);
    }
}
