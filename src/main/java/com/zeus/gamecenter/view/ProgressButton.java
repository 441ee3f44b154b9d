/*
 * Draws its own rounded background in onDraw before the button's text, in place of the stock
 * background. setProgress clamps the value and switches to the progress look, reset returns to the
 * idle look, and drawableStateChanged redraws so press changes show. The bar's length is the
 * progress's share of the span between min and max.
 */
package com.zeus.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that shows a download's progress as a bar behind its text: green when idle, a blue
 * bar on grey while downloading, darker while pressed.
 */
public class ProgressButton extends Button {
    private static final int COLOR_IDLE = Color.rgb(0x2E, 0x9E, 0x5B);
    private static final int COLOR_PRESSED = Color.rgb(0x1B, 0x6E, 0x3D);
    private static final int COLOR_TRACK = Color.rgb(0x90, 0xA4, 0xAE);
    private static final int COLOR_PROGRESS = Color.rgb(0x1E, 0x6F, 0xD9);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMinProgress = 0;
    private int mMaxProgress = 100;
    private int mProgress;
    private boolean mInProgress;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stock background is removed so only the shapes drawn in onDraw appear behind the
        // text.
        setBackground(null);
        setTextColor(Color.WHITE);
    }

    public void setMinProgress(int minProgress) {
        mMinProgress = minProgress;
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        // Clamped to [min, max]; with 0..100, 150 becomes 100 and -5 becomes 0. Changing min or
        // max later does not reclamp the stored value.
        mProgress = Math.max(mMinProgress, Math.min(mMaxProgress, progress));
        mInProgress = true;
        invalidate();
    }

    /**
     * Back to the idle look.
     */
    public void reset() {
        mProgress = mMinProgress;
        mInProgress = false;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives fully rounded ends.
        float radius = getHeight() / 2f;
        mRect.set(0, 0, getWidth(), getHeight());
        if (mInProgress) {
            mPaint.setColor(COLOR_TRACK);
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
            // The grey track was drawn at full width. This narrows the rectangle for the bar: with
            // min 0, max 100, progress 40 and width 200, right is 200*40/100 = 80.
            mRect.right = getWidth() * (mProgress - mMinProgress) / (float) (mMaxProgress - mMinProgress);
            mPaint.setColor(COLOR_PROGRESS);
        } else {
            mPaint.setColor(isPressed() ? COLOR_PRESSED : COLOR_IDLE);
        }
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // super.onDraw draws the text last, on top of the shapes.
        super.onDraw(canvas);
    }
}
