/*
 * Draws a vertical line across the whole guide list at the current time, on top of the rows.
 * Nothing is drawn unless now lies in [guideWindowStart, guideWindowStart + window length). The x
 * position is the channel-column width (104 or 148 dp) plus the elapsed fraction of the window
 * times the remaining width. Example at density 1 with a 1000 px list: at the window's midpoint, x
 * = 148 + 0.5 × 852 = 574. The position is recomputed on each draw pass.
 */
package app.channel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.TvGuideActivity;

import kotlin.jvm.internal.Intrinsics;

public final class TimeIndicatorDecoration extends RecyclerView.ItemDecoration {
    public final TvGuideActivity activity;
    public final Paint linePaint;

    public TimeIndicatorDecoration(TvGuideActivity activity) {
        this.activity = activity;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0, 200, 239));
        paint.setStrokeWidth((float) this.activity.dpToPx(1));
        this.linePaint = paint;
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        Intrinsics.checkNotNullParameter(state, "state");
        long nowMillis = System.currentTimeMillis();
        TvGuideActivity activity = this.activity;
        long windowStart = activity.guideWindowStart;
        // The end is exclusive, so at exactly the window end the line disappears instead of
        // sitting on the right edge.
        if (windowStart > nowMillis || nowMillis >= windowStart + activity.getWindowLength()) return;
        float leftEdge = (float) activity.dpToPx(ScreenMode.useAlternateLayout(activity) ? 104 : 148);
        float timelineWidth = (float) parent.getWidth() - (float) activity.dpToPx(ScreenMode.useAlternateLayout(activity) ? 104 : 148);
        float indicatorX = leftEdge + ((float) (nowMillis - activity.guideWindowStart) / (float) activity.getWindowLength()) * timelineWidth;
        canvas.drawLine(indicatorX, 0.0f, indicatorX, (float) parent.getHeight(), this.linePaint);
    }
}
