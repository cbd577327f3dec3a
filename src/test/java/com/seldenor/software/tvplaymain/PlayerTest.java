package com.seldenor.software.tvplaymain;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 6: the player opened from a home screen tile, its stream, channel list and EPG from the stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerTest {

    @BeforeClass
    public static void startStubs() {
        Stubs.start();
    }

    /** The intent that the home screen's tile at the given position starts. */
    static Intent tile(int position) {
        HomeActivity home = HomeTest.home();
        RecyclerView grid = home.findViewById(R.id.recyclerViewCanales);
        grid.measure(0, 0);
        grid.layout(0, 0, 960, 540);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** The player on the given intent, once its channel and programme are on screen. */
    static PlayerActivity play(Intent intent, String programme) {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        return LoginTest.waitFor(() -> programme.equals(text(player, 2131362004)) ? player : null);
    }

    static String text(PlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    static void type(PlayerActivity player, int... keys) {
        for (int key : keys) {
            player.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    @Test
    public void playsTheStubStreamAndShowsTheChannelAndItsProgrammes() {
        PlayerActivity player = play(tile(1), "Noticiero central");
        LoginTest.waitFor(() -> player.player.getPlaybackState() == Player.STATE_READY ? player : null);
        assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith("/hls/noticias.m3u8"));
        assertEquals("Noticias 24", player.channelNameText.getText().toString());
        assertEquals("AHORA", text(player, 2131362002));
        assertEquals("Panorama", ((TextView) ((ViewGroup) player.epgContainer.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(5, player.getRecyclerView().getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.GONE, player.getBottomBar().getVisibility());
    }

    @Test
    public void dpadAndTypedNumbersSwitchTheChannel() {
        PlayerActivity player = play(tile(1), "Noticiero central");
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(player.streamUrl, player.streamUrl.contains("item=deportes"));
        LoginTest.waitFor(() -> "Futbol en vivo".equals(text(player, 2131362004)) ? player : null);
        assertEquals("Deportes", player.channelNameText.getText().toString());
        player.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(player.streamUrl, player.streamUrl.contains("item=noticias"));
        type(player, KeyEvent.KEYCODE_1);
        assertTrue(player.streamUrl, player.streamUrl.contains("item=canal1"));
        LoginTest.waitFor(() -> "Magazine de la tarde".equals(text(player, 2131362004)) ? player : null);
    }

    @Test
    public void numbers666AndZeroAndAnUnknownOne() {
        PlayerActivity player = play(tile(1), "Noticiero central");
        type(player, KeyEvent.KEYCODE_7);
        assertEquals("NO SE ENCONTR\u00d3 EL CANAL", ShadowToast.getTextOfLatestToast());
        assertTrue(player.streamUrl.contains("item=noticias"));
        type(player, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_6);
        assertEquals(ContenidoClickActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertFalse(player.isFinishing());
        type(player, KeyEvent.KEYCODE_0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aRefusedStreamIsRetriedWithGrowingDelays() {
        Intent intent = tile(1);
        intent.putExtra("url", intent.getStringExtra("url").replace("item=noticias", "item=cerrado"));
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        LoginTest.waitFor(() -> player.retryPending ? player : null);
        assertEquals(1, player.retryCount);
        LoginTest.waitFor(() -> player.retryCount == 2 ? player : null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(2, player.retryCount);
        LoginTest.waitFor(() -> player.retryCount == 3 ? player : null);
    }
}
