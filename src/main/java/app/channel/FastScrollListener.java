package app.channel;

import androidx.recyclerview.widget.RecyclerView;

import com.seldenor.software.tvplaymain.TvGuideActivity;

/**
 * Scroll listener whose action depends on kind: guide scroll notice or fast-scroll thumb update.
 */
public final class FastScrollListener extends o1.I_2 {
    public final Object target;
    public final int kind;

    public FastScrollListener(int kind, Object target) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override public void b(RecyclerView recyclerView, int dx, int dy) {
        switch (this.kind) {
            case 0: {
                TvGuideActivity activity = (TvGuideActivity) this.target;
                // Scrolls before the guide finishes loading are ignored.
                if (activity.isGuideLoaded) {
                    activity.onGuideScrolled();
                }
                return;
            }
            default: {
                // Recomputes the fast-scroll thumbs after the list scrolls
                o1.j_2 scroller = (o1.j_2) this.target;
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                int minimumRange = scroller.a;
                int verticalRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                // A bar shows only if content overflows the view and the view reaches the minimum
                // size.
                scroller.t = verticalRange - height > 0 && height >= minimumRange;
                int horizontalRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                boolean needsHorizontal;
                if (horizontalRange - width > 0 && width >= minimumRange) {
                    needsHorizontal = true;
                } else {
                    needsHorizontal = false;
                }

                scroller.u = needsHorizontal;
                // With neither bar needed, state goes to 0 only if it is not already 0.
                if (!scroller.t && !needsHorizontal) {
                    if (scroller.v != 0) {
                        scroller.f(0);
                    }
                } else {
                    if (scroller.t) {
                        float size = height;
                        // Thumb centre scales view centre into view size: height 1000, range 4000,
                        // offset 0 gives 125.
                        scroller.l = (int) ((size / 2.0F + verticalOffset) * size / verticalRange);
                        // Thumb length is proportional to visible fraction, capped at the view
                        // size; integer division truncates.
                        scroller.k = Math.min(height, height * height / verticalRange);
                    }

                    if (scroller.u) {
                        float size = width;
                        scroller.o = (int) ((size / 2.0F + horizontalOffset) * size / horizontalRange);
                        scroller.n = Math.min(width, width * width / horizontalRange);
                    }

                    int state = scroller.v;
                    // Shows the bars only from states 0 or 1, leaving other states untouched.
                    if (state == 0 || state == 1) {
                        scroller.f(1);
                    }
                }
                return;
            }
        }

    }
}
