package app.channel;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.seldenor.software.tvplaymain.PlayerActivity;
import com.seldenor.software.tvplaymain.R;
import com.seldenor.software.tvplaymain.TvGuideActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

/**
 * Base activity that swaps in alternate layouts and draws edge to edge when
 * ScreenMode.useAlternateLayout is true.
 */
public abstract class ThemedActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle bundle) {

        // 1 is portrait and 0 is landscape; the player always stays landscape.
        setRequestedOrientation(!(this instanceof PlayerActivity) && ScreenMode.useAlternateLayout(this) ? 1 : 0);
        super.onCreate(bundle);
    }

    @Override
    public final void setContentView(int layoutId) {

        boolean alternateLayout = ScreenMode.useAlternateLayout(this);
        // Only these four layout ids have alternate versions; any other id is used unchanged.
        if (alternateLayout) {
            if (layoutId == 2131558432) {
                layoutId = 2131558433;
            } else if (layoutId == 2131558430) {
                layoutId = 2131558431;
            } else if (layoutId == 2131558437) {
                layoutId = 2131558438;
            } else if (layoutId == 2131558434) {
                layoutId = 2131558435;
            }
        }
        super.setContentView(layoutId);
        if (alternateLayout) {
            Window window = getWindow();
            window.setStatusBarColor(Color.rgb(8, 13, 21));
            getWindow().setNavigationBarColor(Color.rgb(8, 13, 21));
            if (!(this instanceof PlayerActivity)) {
                getWindow().clearFlags(1024);
            }
            Window window2 = getWindow();
            if (Build.VERSION.SDK_INT >= 30) {
                WindowCompat.setDecorFitsSystemWindows(window2, false);
            } else {
                WindowCompat.setDecorFitsSystemWindows(window2, false);
            }
            // The padding is read before the listener is set, so the listener always adds insets
            // to the layout's own padding.
            View childAt = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            ThemedActivity themedActivity = this;
            int paddingLeft = childAt.getPaddingLeft();
            int paddingTop = childAt.getPaddingTop();
            int paddingRight = childAt.getPaddingRight();
            int paddingBottom = childAt.getPaddingBottom();
            WindowInsetsListener windowInsetsListener = new WindowInsetsListener(themedActivity, paddingLeft, paddingTop, paddingRight, paddingBottom);
            ViewCompat.setOnApplyWindowInsetsListener(childAt, windowInsetsListener);
            ViewCompat.requestApplyInsets(childAt);
            if (this instanceof TvGuideActivity) {
                View previewView = findViewById(R.id.previewSection);
                ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
                // The preview uses 180dp or 24% of screen height, whichever is smaller; on a 2400
                // px screen at density 3, min(540, 576) gives 540.
                layoutParams.height = Math.min((int) (180 * previewView.getResources().getDisplayMetrics().density), (int) (previewView.getResources().getDisplayMetrics().heightPixels * 0.24f));
                previewView.setLayoutParams(layoutParams);
            }
        }
    }
}
