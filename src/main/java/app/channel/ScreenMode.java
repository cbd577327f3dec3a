package app.channel;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * The labels are the Spanish names shown to the user.
 */
public enum ScreenMode {
    AUTO("Automático"),
    PHONE("Teléfono"),
    TV("Televisor");

    public final String label;

    private ScreenMode(String label) {
        this.label = label;
    }

    /**
     * True when the phone (portrait) layouts are used: PHONE always, TV never, and AUTO when the
     * device itself looks like a phone. The choice is the one stored by ConnectionModeActivity.
     */
    public static boolean useAlternateLayout(Context context) {
        String choice = context.getSharedPreferences("screen_mode", 0).getString("choice", AUTO.name());
        if (PHONE.name().equals(choice)) {
            return true;
        }
        if (TV.name().equals(choice)) {
            return false;
        }
        return isPhoneDevice(context);
    }

    /**
     * The form factor detected right now: no television UI mode, no leanback feature and a
     * smallest width under 600dp.
     */
    public static boolean isPhoneDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK)) {
            return false;
        }
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
