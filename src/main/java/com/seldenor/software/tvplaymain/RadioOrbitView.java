/*
 * Draws two faint fixed circles and three coloured arcs around the view centre, all sized from the
 * shorter side. The angle and opacity of each arc come from phase, read as turns: a change of 1
 * rotates each arc 360 degrees. The animator field is only cancelled and cleared on detach.
 */
package com.seldenor.software.tvplaymain;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public final class RadioOrbitView extends View {
    public static final int ringIndex;
    public float phase;
    public ValueAnimator animator;
    public final Paint paint;
    public final RectF arcBounds;

    static {
        ringIndex = 0;
    }

    public RadioOrbitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Flag 1 is ANTI_ALIAS_FLAG.
        Paint strokePaint = new Paint(1);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.paint = strokePaint;
        this.arcBounds = new RectF();
    }

    @Override
    public final void onDetachedFromWindow() {
        ValueAnimator current = this.animator;
        if (current != null) {
            current.cancel();
        }

        this.animator = null;
        super.onDetachedFromWindow();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = this.getWidth() / 2.0F;
        float centerY = this.getHeight() / 2.0F;
        // For a 400 x 300 view the radius is 300 * 0.35 = 105, so the two circles sit at 105 and
        // 126.
        float radius = Math.min(this.getWidth(), this.getHeight()) * 0.35F;
        float density = this.getResources().getDisplayMetrics().density;
        Paint strokePaint = this.paint;
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(Color.rgb(98, 118, 170));
        // setAlpha must come after setColor, because Color.rgb sets alpha to 255. An alpha of 35
        // out of 255 keeps these circles faint.
        strokePaint.setAlpha(35);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);
        canvas.drawCircle(centerX, centerY, 1.2F * radius, strokePaint);

        for (int ring = 0; ring < 3; ++ring) {
            // The radii are 0.98r, 1.08r and 1.18r; with r = 105 that is about 102.9, 113.4 and
            // 123.9.
            float arcRadius = (0.1F * ring + 0.98F) * radius;
            this.arcBounds.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
            int red;
            int green;
            int blue;
            if (ring == 1) {
                red = 87;
                green = 206;
                blue = 217;
            } else {
                red = 171;
                green = 158;
                blue = 255;
            }

            strokePaint.setColor(Color.rgb(red, green, blue));
            // Alpha swings between 50 and 150. Adding ring, in radians, offsets the pulse of each
            // arc.
            strokePaint.setAlpha((int) (Math.sin(this.phase * 3.141592653589793 * 2 + ring) * 50 + 100));
            float widthFactor;
            if (ring == 1) {
                widthFactor = 2.0F;
            } else {
                widthFactor = 1.5F;
            }

            strokePaint.setStrokeWidth(this.getResources().getDisplayMetrics().density * widthFactor);
            // The middle ring rotates in the opposite direction.
            canvas.drawArc(this.arcBounds, this.phase * (ring == 1 ? -360.0F : 360.0F) + 120.0F * ring, 18.0F * ring + 55.0F, false, strokePaint);
        }

    }
}
