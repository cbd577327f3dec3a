package app.channel;

import android.view.View;

import com.seldenor.software.tvplaymain.MainActivity;

/**
 * Adds the system insets to the view's original padding, so padding never grows when insets are
 * applied again.
 */
public final class WindowInsetsListener implements J.s_2 {

    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;
    public final ThemedActivity activity;

    public WindowInsetsListener(ThemedActivity themedActivity, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.activity = themedActivity;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    @Override
    public final J.u0_2 A(View view, J.u0_2 windowInsets) {
        R2.d_2.e(view, "view");
        J.s0_2 insetsImpl = windowInsets.a;
        B.d_2 insets = insetsImpl.f(135);
        R2.d_2.d(insets, "getInsets(...)");
        // MainActivity also reserves the type-8 inset at the bottom; taking the max avoids adding
        // it twice.
        int extraBottom = this.activity instanceof MainActivity ? insetsImpl.f(8).d : 0;
        view.setPadding(this.paddingLeft + insets.a, this.paddingTop + insets.b, this.paddingRight + insets.c, Math.max(insets.d, extraBottom) + this.paddingBottom);
        return windowInsets;
    }
}
