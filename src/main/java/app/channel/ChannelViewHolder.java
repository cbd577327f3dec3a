/*
 * Builds one guide row: a fixed-width channel cell (title, logo, subtitle) followed by a strip of
 * program buttons sized in proportion to their share of the activity's guide time window. The
 * constructor creates the view tree once. bindPrograms clears and rebuilds only the program strip
 * on every bind, turning the program list into back-to-back time slots that are either programs or
 * gaps. If the strip had focus before the rebuild, bindPrograms moves focus back to the matching
 * button afterwards.
 */
package app.channel;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.TvGuideActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class ChannelViewHolder extends RecyclerView.ViewHolder {
    /**
     * bindPrograms reads the channel from its parameter, not from this field.
     */
    public Channel channel;
    public final TvGuideActivity activity;
    public final LinearLayout row;
    public final TextView titleView;
    public final ImageView logoView;
    public final TextView subtitleView;
    public final LinearLayout programsContainer;

    public ChannelViewHolder(TvGuideActivity activity) {
        super(new LinearLayout(activity));
        this.activity = activity;
        row = new LinearLayout(activity);
        titleView = new TextView(activity);
        logoView = new ImageView(activity);
        subtitleView = new TextView(activity);
        programsContainer = new LinearLayout(activity);

        // itemView is the LinearLayout handed to super; it is laid out horizontally, full width
        // and 68 dp tall, with the channel cell first and the program strip filling the rest.
        View root = this.itemView;
        ((LinearLayout)root).setOrientation(0);
        root.setLayoutParams(new RecyclerView.LayoutParams(-1, activity.dpToPx(68)));
        row.setOrientation(0);
        // Gravity 16 is CENTER_VERTICAL; the row is focusable and clickable itself, separately
        // from the program buttons.
        row.setGravity(16);
        row.setFocusable(true);
        row.setClickable(true);
        row.setTag("guide-channel");
        row.setBackgroundResource(2131230961);
        row.setPadding(activity.dpToPx(8), activity.dpToPx(4), activity.dpToPx(6), activity.dpToPx(4));
        titleView.setTextSize(15.0f);
        titleView.setTextColor(Color.WHITE);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setGravity(16);
        logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoView.setBackgroundColor(Color.rgb(241, 244, 247));
        logoView.setPadding(activity.dpToPx(2), activity.dpToPx(2), activity.dpToPx(2), activity.dpToPx(2));
        // Value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, so screen readers skip the logo.
        logoView.setImportantForAccessibility(2);
        subtitleView.setVisibility(ScreenMode.useAlternateLayout(activity) ? View.GONE : View.VISIBLE);
        subtitleView.setTextSize(10.0f);
        subtitleView.setTextColor(Color.rgb(210, 221, 236));
        subtitleView.setMaxLines(2);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setGravity(16);
        // The channel cell is narrower on compact screens, and the subtitle is hidden then to
        // fit.
        row.addView(titleView, new LinearLayout.LayoutParams(activity.dpToPx(ScreenMode.useAlternateLayout(activity) ? 26 : 32), -1));
        LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(
                activity.dpToPx(ScreenMode.useAlternateLayout(activity) ? 48 : 40), activity.dpToPx(36));
        logoParams.setMarginEnd(activity.dpToPx(5));
        row.addView(logoView, logoParams);
        row.addView(subtitleView, new LinearLayout.LayoutParams(0, -1, 1f));
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                activity.dpToPx((ScreenMode.useAlternateLayout(activity) ? 104 : 148) - 4), -1);
        rowParams.setMargins(0, activity.dpToPx(3), activity.dpToPx(4), activity.dpToPx(3));
        ((LinearLayout)root).addView(row, rowParams);
        programsContainer.setOrientation(0);
        ((LinearLayout)root).addView(programsContainer, new LinearLayout.LayoutParams(0, -1, 1f));
    }

    public final void bindPrograms(Channel channel, List<Program> allPrograms, boolean loadingProgress) {
        LinearLayout container = programsContainer;
        // Focus state is captured before removeAllViews because the old buttons and their focus
        // are gone afterwards; only the focused button's tag is kept for matching.
        boolean hadFocus = container.hasFocus();
        View focusedChild = container.getFocusedChild();
        TextView focusedProgram = focusedChild instanceof TextView ? (TextView)focusedChild : null;
        Object focusedTag = focusedProgram != null ? focusedProgram.getTag() : null;
        container.removeAllViews();

        long windowStart = activity.guideWindowStart;
        long windowEnd = windowStart + activity.getWindowLength();
        // A window with zero or negative length would make every weight below meaningless, so it
        // throws IllegalArgumentException.
        if (windowEnd <= windowStart) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        
        // A program that starts before the cursor is clipped to the cursor, so overlapping
        // programs never yield overlapping slots.
        List<Program> sorted = CollectionsKt.sortedWith(allPrograms, new MultiKeyComparator(8));
        List<TimeSlot> slots = new ArrayList<TimeSlot>();
        long cursor = windowStart;
        // Example: for a 10:00–12:00 window with programs 9:30–10:30 and 11:00–13:00, the sweep
        // yields 10:00–10:30 (first program), a 10:30–11:00 gap, then 11:00–12:00 (second
        // program), and stops once the cursor reaches 12:00.
        for (Program program : sorted) {
            if (program.end <= cursor || program.start >= windowEnd) continue;
            if (program.start > cursor) {
                slots.add(new TimeSlot(cursor, Math.min(program.start, windowEnd), null));
                cursor = Math.min(program.start, windowEnd);
            }
            long programEnd = Math.min(program.end, windowEnd);
            if (programEnd > cursor) {
                slots.add(new TimeSlot(cursor, programEnd, program));
                cursor = programEnd;
            }
            if (cursor >= windowEnd) break;
        }
        // This trailing gap also covers the whole window when no program falls inside it.
        if (cursor < windowEnd) {
            slots.add(new TimeSlot(cursor, windowEnd, null));
        }

        for (TimeSlot ts : slots) {
            Program program = ts.program;
            long start = ts.start;
            long end = ts.end;
            AppCompatButton button = new AppCompatButton(activity, null);
            button.setAllCaps(false);
            button.setGravity(GravityCompat.START | Gravity.CENTER_VERTICAL);
            button.setMaxLines(2);
            button.setEllipsize(TextUtils.TruncateAt.END);
            button.setTextSize(12.0f);
            button.setTextColor(Color.rgb(224, 232, 244));
            button.setPadding(activity.dpToPx(8), activity.dpToPx(3), activity.dpToPx(5), activity.dpToPx(3));
            button.setMinimumWidth(0);
            button.setMinWidth(0);
            button.setMinimumHeight(0);
            button.setMinHeight(0);
            button.setBackgroundTintList(null);
            button.setBackgroundResource(2131230961);
            long now = System.currentTimeMillis();
            // A button is marked selected only while its program is airing at the moment the
            // button is built.
            button.setSelected(program != null && program.start <= now && now < program.end);
            // The tag is the program start, or the slot start for a gap; rebinding the same data
            // gives the same tags, which is what lets focus return to the same program.
            button.setTag(program != null ? program.start : start);
            // Text choice: a program shows its title; with loading in progress and an empty list
            // it shows the retrying text if the channel id is in retryingIds, otherwise the
            // loading text; every other gap shows the unavailable text.
            button.setText(program != null ? program.title : 
                (loadingProgress && allPrograms.isEmpty() ? (activity.retryingIds.contains(channel.id) ? "Reintentando…" : "Cargando…") : "No Disponible"));
            // Gaps are focusable only when the list is empty, so the full-window placeholder can
            // be reached, while gaps between programs are skipped by D-pad focus.
            button.setFocusable(program != null || allPrograms.isEmpty());
            button.setClickable(button.isFocusable());
            button.setContentDescription(program != null ? channel.id + ", " + channel.name + ", " + program.title + ", " + activity.formatTime(program.start) + " a " + activity.formatTime(program.end) : "Ver " + channel.id + ", " + channel.name);
            button.setOnFocusChangeListener(new GuideFocusListener(activity, channel, program));
            // Every button gets the same kind-1 listener for the channel, whatever its program.
            button.setOnClickListener(new TvGuideChannelClickListener(activity, channel, 1));
            
            // Weight is the slot's fraction of the window; a 30-minute slot in a 120-minute window
            // gets 0.25, and since the slots tile the window exactly, the weights sum to 1.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -1, (float)(end - start) / (float)activity.getWindowLength());
            params.setMargins(activity.dpToPx(2), activity.dpToPx(3), activity.dpToPx(2), activity.dpToPx(3));
            container.addView(button, params);
        }

        // Focus goes first to a focusable button with the old tag, otherwise to the first
        // focusable button; if none is focusable, no focus is requested.
        if (hadFocus) {
            IntRange range = RangesKt.until(0, container.getChildCount());
            List<View> children = new ArrayList<View>(CollectionsKt.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator rangeIterator = (IntIterator) iterator;
                if (!rangeIterator.hasNext()) break;
                children.add(container.getChildAt(rangeIterator.nextInt()));
            }
            View target = null;
            for (View v : children) {
                if (Intrinsics.areEqual(v.getTag(), focusedTag) && v.isFocusable()) {
                    target = v; break;
                }
            }
            if (target == null) {
                for (View v : children) {
                    if (v.isFocusable()) {
                        target = v; break;
                    }
                }
            }
            if (target != null) target.requestFocus();
        }
    }
}
