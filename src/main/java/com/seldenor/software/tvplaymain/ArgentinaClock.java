/*
 * Shows the current time and date in the Buenos Aires time zone with Spanish (Argentina)
 * formatting. One formatter is shared: setInlineDateTime swaps its pattern and line limit, and
 * updateText formats with whichever pattern is current. refreshTask is posted when the view is
 * attached and removed on detach.
 */
package com.seldenor.software.tvplaymain;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import runnables.IndexedRunnable;
import androidx.appcompat.widget.AppCompatTextView;

public final class ArgentinaClock extends AppCompatTextView {
    public static final int defaultMode;
    public boolean inlineDateTime;
    public final SimpleDateFormat formatter;
    public final IndexedRunnable refreshTask;

    static {
        defaultMode = 0;
    }

    public ArgentinaClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts with the two-line pattern, which matches the default of false for inlineDateTime.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm\ndd/MM/yyyy", new Locale("es", "AR"));
        format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        this.formatter = format;
        this.refreshTask = new IndexedRunnable(3, this);
    }

    public final void updateText() {
        Date now = new Date();
        CharSequence text = this.formatter.format(now);
        if (!this.inlineDateTime) {
            // Two-line layout: the time (first five characters) is enlarged and bold.
            SpannableString styled = new SpannableString(text);
            // The first five characters are exactly HH:mm, for example "21:07". Flag 33 is
            // SPAN_EXCLUSIVE_EXCLUSIVE.
            styled.setSpan(new RelativeSizeSpan(1.8F), 0, 5, 33);
            styled.setSpan(new StyleSpan(1), 0, 5, 33);
            text = styled;
        }

        this.setText(text);
    }

    public final boolean getInlineDateTime() {
        return this.inlineDateTime;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.post(this.refreshTask);
    }

    @Override
    public final void onDetachedFromWindow() {
        this.removeCallbacks(this.refreshTask);
        super.onDetachedFromWindow();
    }

    public final void setInlineDateTime(boolean inline) {
        this.inlineDateTime = inline;
        String pattern;
        if (inline) {
            pattern = "dd/MM/yyyy  HH:mm";
        } else {
            pattern = "HH:mm\ndd/MM/yyyy";
        }

        // The pattern must change before updateText runs. updateText styles the first five
        // characters only in two-line mode, where they are the time; in inline mode the date comes
        // first.
        this.formatter.applyPattern(pattern);
        int maxLines;
        if (inline) {
            maxLines = 1;
        } else {
            maxLines = 2;
        }

        this.setMaxLines(maxLines);
        this.updateText();
    }
}
