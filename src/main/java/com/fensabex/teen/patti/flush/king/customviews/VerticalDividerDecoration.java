/*
 * Puts a vertical divider to the right of each grid item except those in the last column.
 * getItemOffsets reserves the room for it, and onDraw paints it there. Both ask hasLine, so the
 * reserved space and the drawn lines always agree. Until setDivider is called, nothing is reserved
 * or drawn.
 */
package com.fensabex.teen.patti.flush.king.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider as a vertical line after each item of a grid row except the last column.
 * offset is extra space, in pixels, kept beside each line.
 */
public class VerticalDividerDecoration extends RecyclerView.ItemDecoration {

    private final int offset;
    private final int columns;
    private Drawable divider;

    public VerticalDividerDecoration(Context context, int offset, int columns) {
        this.offset = offset;
        this.columns = columns;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    private boolean hasLine(View child, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(child);
        // With columns 3, positions 2, 5 and 8 are in the last column and get no line. An item
        // being removed reports NO_POSITION and is skipped.
        return divider != null && position != RecyclerView.NO_POSITION && position % columns != columns - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (hasLine(view, parent))
            outRect.right = divider.getIntrinsicWidth() + offset;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasLine(child, parent))
                continue;
            // The line starts offset pixels past the item's right edge, inside the space reserved
            // above, and spans the item's full height.
            int left = child.getRight() + offset;
            divider.setBounds(left, child.getTop(), left + divider.getIntrinsicWidth(), child.getBottom());
            divider.draw(canvas);
        }
    }
}
