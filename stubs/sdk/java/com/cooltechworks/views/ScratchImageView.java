// Stand-in for the cooltechworks ScratchView: an image under a grey cover that touches scratch away (n(w,h) sets the cover size).
package com.cooltechworks.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ScratchImageView extends ImageView {
    public interface IRevealListener {
        void onRevealPercentChangedListener(ScratchImageView view, float percent);

        void onRevealed(ScratchImageView view);
    }

    private static final int GRID = 24;
    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reveal progress is tracked on this 24 by 24 grid of cell centres, while the library counts
     * the transparent pixels of its cover.
     */
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private Bitmap cover;
    private Canvas coverCanvas;
    private IRevealListener listener;
    private float lastX, lastY, percent;
    private boolean revealed;

    public ScratchImageView(Context context) {
        this(context, null);
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setRevealListener(IRevealListener revealListener) {
        this.listener = revealListener;
    }

    public void n(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.GRAY);
        coverCanvas = new Canvas(cover);
        eraser.setStrokeWidth(Math.min(width, height) / 6f);
        invalidate();
    }

    public void reveal() {
        revealed = true;
        percent = 1f;
        if (cover != null) {
            cover.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (cover == null) {
            n(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null && !revealed) {
            canvas.drawBitmap(cover, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || revealed || cover == null || getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        float x = event.getX() * cover.getWidth() / getWidth();
        float y = event.getY() * cover.getHeight() / getHeight();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            lastX = x;
            lastY = y;
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            scratch(lastX, lastY, x, y);
            lastX = x;
            lastY = y;
        }
        return true;
    }

    private void scratch(float x0, float y0, float x1, float y1) {
        coverCanvas.drawLine(x0, y0, x1, y1, eraser);
        invalidate();
        float radius = eraser.getStrokeWidth() / 2f;
        float cellW = (float) cover.getWidth() / GRID, cellH = (float) cover.getHeight() / GRID;
        int cleared = 0;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                if (!scratched[i][j]) {
                    // A cell counts once its centre lies within half the stroke width of the
                    // segment just drawn (20 px for a 360 by 240 cover) and never stops counting,
                    // so 288 of 576 cells report 0.5.
                    scratched[i][j] = distance((i + 0.5f) * cellW, (j + 0.5f) * cellH, x0, y0, x1, y1) <= radius;
                }
                cleared += scratched[i][j] ? 1 : 0;
            }
        }
        float share = (float) cleared / (GRID * GRID);
        if (share != percent) {
            percent = share;
            if (listener != null) {
                listener.onRevealPercentChangedListener(this, share);
            }
            if (share >= 1f && !revealed) {
                reveal();
                if (listener != null) {
                    listener.onRevealed(this);
                }
            }
        }
    }

    private static float distance(float px, float py, float x0, float y0, float x1, float y1) {
        float dx = x1 - x0, dy = y1 - y0;
        float lengthSquared = dx * dx + dy * dy;
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - x0) * dx + (py - y0) * dy) / lengthSquared));
        return (float) Math.hypot(px - (x0 + t * dx), py - (y0 + t * dy));
    }
}
