package app.channel;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

import com.seldenor.software.tvplaymain.MainActivity;

/**
 * Adds the system insets to the view's original padding, so padding never grows when insets are
 * applied again.
 */
public final class WindowInsetsListener implements OnApplyWindowInsetsListener {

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
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(view, "view");
        WindowInsetsCompat insetsImpl = windowInsets;
        Insets insets = insetsImpl.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        // MainActivity also reserves the type-8 inset at the bottom; taking the max avoids adding
        // it twice.
        int extraBottom = this.activity instanceof MainActivity ? insetsImpl.getInsets(8).bottom : 0;
        view.setPadding(this.paddingLeft + insets.left, this.paddingTop + insets.top, this.paddingRight + insets.right, Math.max(insets.bottom, extraBottom) + this.paddingBottom);
        return windowInsets;
    }
}
