package com.seldenor.software.tvplaymain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.Supplier;

/** Issue "Login": MainActivity against the stub login API and channel server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    // An account of the stub's users file (stubs/) and its plain password.
    static final String USER = "demo";
    static final String PASSWORD = "demo123";

    @BeforeClass
    public static void startStubs() {
        Stubs.start();
    }

    @Before
    public void localMode() {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("connection_mode", Context.MODE_PRIVATE).edit().putString("mode", "local").commit();
    }

    static <T> T waitFor(Supplier<T> value) {
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T result = value.get();
            if (result != null) return result;
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        throw new AssertionError("timed out");
    }

    static String errorOf(MainActivity activity) {
        TextView error = activity.findViewById(R.id.login_error);
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : null;
    }

    static MainActivity typeAndEnter(String user, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.usuario)).setText(user);
        ((EditText) activity.findViewById(R.id.clave)).setText(password);
        activity.findViewById(R.id.entrar).performClick();
        return activity;
    }

    @Test
    public void loginOpensHomeWithChannels() {
        MainActivity activity = typeAndEnter(USER, PASSWORD);
        Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("json_canales").contains("\"m3u8\""));
        assertTrue(home.getStringExtra("url_canales").startsWith("http"));
        assertNotNull(home.getStringExtra("json_categorias"));
        assertEquals(USER, home.getStringExtra("nombre_usuario"));
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getString("datos_login", "").contains(USER));
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowErrors() {
        assertEquals("Ingresá tu usuario", errorOf(typeAndEnter("", "x")));
        assertEquals("Ingresá tu contraseña", errorOf(typeAndEnter(USER, "")));
        MainActivity wrong = typeAndEnter(USER, "wrong-password");
        String error = waitFor(() -> errorOf(wrong));
        assertTrue(error, error.toLowerCase().contains("contrase"));
    }

    @Test
    public void savedAccountAfterLogout() {
        MainActivity first = typeAndEnter(USER, PASSWORD);
        waitFor(() -> shadowOf(first).getNextStartedActivity());
        RuntimeEnvironment.getApplication().getSharedPreferences("account_session", Context.MODE_PRIVATE)
                .edit().putBoolean("explicit_logout", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView saved = activity.findViewById(R.id.boton_conocida);
        assertEquals("Ingresar como '" + USER + "'", saved.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_campos).getVisibility());
        saved.performClick();
        Intent home = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
