package com.seldenor.software.tvplaymain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the application and splash start, and the connection mode screen stores the choice. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applicationStartsAndSplashInflatesItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TvPlayApplication);
        assertEquals(8088, com.bumptech.glide.d_2.a);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(2131362363));
        assertNotNull(splash.findViewById(2131362362));
    }

    @Test
    public void firstStartGoesFromSplashToConnectionMode() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent toMain = next(splash);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        assertEquals(ConnectionModeActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void externoAdvancedTvIsStoredAndOpensLogin() {
        ConnectionModeActivity screen = Robolectric.buildActivity(ConnectionModeActivity.class).setup().get();
        screen.findViewById(R.id.card_external).performClick();
        screen.findViewById(R.id.card_grid_advanced).performClick();
        screen.findViewById(R.id.card_screen_tv).performClick();
        screen.findViewById(R.id.gridSection).performClick();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("starlink", context.getSharedPreferences("connection_mode", 0).getString("mode", null));
        assertEquals("ADVANCED", context.getSharedPreferences("grid_mode", 0).getString("choice", null));
        assertEquals("TV", context.getSharedPreferences("screen_mode", 0).getString("choice", null));
        assertEquals(18088, com.bumptech.glide.d_2.a);
        assertEquals(MainActivity.class.getName(), next(screen).getComponent().getClassName());
    }
}
