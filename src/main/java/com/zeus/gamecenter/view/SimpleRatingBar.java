/*
 * Draws five stars in a row. Each star is first painted grey, then the part covered by the rating
 * is painted gold through a clip rectangle, so a partial rating fills a star from its left edge.
 * setRating clamps the value and redraws.
 */
package com.zeus.gamecenter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled in gold up to the rating (0 to 5, fractions included), the rest grey.
 */
public class SimpleRatingBar extends View {
    private static final int STARS = 5;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private float mRating;

    public SimpleRatingBar(Context context) {
        this(context, null);
    }

    public SimpleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRating(float rating) {
        mRating = Math.max(0, Math.min(STARS, rating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each star cell is square, sized by the smaller of the height and a fifth of the width; a
        // 200x30 view gives 30 per star.
        float size = Math.min(getHeight(), getWidth() / (float) STARS);
        for (int i = 0; i < STARS; i++) {
            star(i * size + size / 2, getHeight() / 2f, size / 2);
            mPaint.setColor(Color.rgb(0xCF, 0xD8, 0xDC));
            canvas.drawPath(mStar, mPaint);
            // The share of star i to fill: rating 3.4 gives 1 for stars 0 to 2 and about 0.4 for
            // star 3. Star 4 gets a negative value and is skipped.
            float filled = Math.min(1, mRating - i);
            if (filled > 0) {
                // save and restore stop the clip from narrowing the following stars.
                canvas.save();
                canvas.clipRect(i * size, 0, i * size + size * filled, getHeight());
                mPaint.setColor(Color.rgb(0xF5, 0xA6, 0x23));
                canvas.drawPath(mStar, mPaint);
                canvas.restore();
            }
        }
    }

    private void star(float cx, float cy, float r) {
        mStar.reset();
        for (int p = 0; p < 10; p++) {
            // Ten points at 36-degree steps, starting straight up and alternating the outer radius
            // r with the inner radius 0.45r, trace a five-pointed star.
            double angle = Math.PI / 5 * p - Math.PI / 2;
            float radius = p % 2 == 0 ? r : r * 0.45f;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (p == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
