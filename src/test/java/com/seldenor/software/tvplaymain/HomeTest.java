package com.seldenor.software.tvplaymain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: the home screen opened with the stub's login result. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void startStubs() {
        Stubs.start();
    }

    static HomeActivity home() {
        return home(LoginTest.USER, LoginTest.PASSWORD);
    }

    static HomeActivity home(String user, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("connection_mode", 0).edit().putString("mode", "normal").commit();
        MainActivity login = LoginTest.typeAndEnter(user, password);
        Intent intent = LoginTest.waitFor(() -> shadowOf(login).getNextStartedActivity());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        RecyclerView grid = home.findViewById(R.id.recyclerViewCanales);
        LoginTest.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0 ? grid : null);
        return home;
    }

    static List<String> names(HomeActivity home) {
        List<String> names = new ArrayList<>();
        for (TileItem item : home.filteredChannels) {
            names.add(item.getNombre());
        }
        return names;
    }


    @Test
    public void gridCategorySearchAndOpeningAChannel() {
        HomeActivity home = home();
        assertEquals(List.of("Canal Uno", "Noticias 24", "Deportes HD", "Radio FM Centro"), names(home));
        ViewGroup tabs = home.findViewById(R.id.layout_categorias);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("RADIOS".equalsIgnoreCase(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        assertEquals(List.of("Radio FM Centro"), names(home));
        home.selectedCategory = "Todos";
        ((EditText) home.findViewById(R.id.txt_h2)).setText("noti");
        assertEquals(List.of("Noticias 24"), names(home));
        RecyclerView grid = home.findViewById(R.id.recyclerViewCanales);
        grid.measure(0, 0);
        grid.layout(0, 0, 1280, 720);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        String url = player.getStringExtra("url");
        assertTrue(url, url.matches("http://tv\\.example:8088/APP\\?tvplay&item=noticias&token=\\w+"));
        assertEquals("tv.example:8088", player.getStringExtra("ipservidor"));
    }

    @Test
    public void numberKeysOpenAKnownChannelOnly() {
        HomeActivity home = home();
        home.findViewById(R.id.txt_h2).clearFocus();
        home.onKeyUp(KeyEvent.KEYCODE_3, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_3));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_numero).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        Intent player = shadowOf(home).getNextStartedActivity();
        assertTrue(player.getStringExtra("url").contains("item=deportes"));
        home.onKeyUp(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("CANAL 7 NO DISPONIBLE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutReturnsToLoginWithExplicitLogout() {
        HomeActivity home = home();
        home.findViewById(R.id.txt_menu).performClick();
        Dialog dialog = home.updateDialog;
        dialog.findViewById(R.id.btnCancelarActualizacion).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSharedPreferences("account_session", 0).getBoolean("explicit_logout", false));
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void basicGridHidesTheTabRow() {
        RuntimeEnvironment.getApplication().getSharedPreferences("grid_mode", 0).edit().putString("choice", "BASIC").commit();
        HomeActivity home = home();
        assertEquals(View.GONE, home.findViewById(R.id.scroll_categorias).getVisibility());
    }

    @Test
    public void exclusiveAccountGoesStraightToItsItem() {
        HomeActivity home = home("exclusivonoticias", "exclusivo123");
        Intent player = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertTrue(player.getStringExtra("url"), player.getStringExtra("url").contains("item=noticias&token="));
    }
}
