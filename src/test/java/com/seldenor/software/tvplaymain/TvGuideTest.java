package com.seldenor.software.tvplaymain;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.channel.ChannelViewHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: the TV guide opened from the home screen, its programmes from the stub's epg.php. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class TvGuideTest {

    @BeforeClass
    public static void startStubs() {
        Stubs.start();
    }

    static TvGuideActivity guide() {
        HomeActivity home = HomeTest.home();
        home.findViewById(R.id.btn_home_action).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        TvGuideActivity guide = Robolectric.buildActivity(TvGuideActivity.class, intent).setup().get();
        return LoginTest.waitFor(() -> guide.programCache.keySet().containsAll(List.of(1, 2, 3, 4)) ? guide : null);
    }

    /** The guide row of the given channel, once the rows are laid out on the screen. */
    static ChannelViewHolder holder(TvGuideActivity guide, int channelId) {
        RecyclerView rows = guide.findViewById(R.id.guideRows);
        rows.measure(0, 0);
        rows.layout(0, 0, 960, 540);
        return (ChannelViewHolder) rows.findViewHolderForItemId(channelId);
    }

    /** The texts of the programme cells in the guide row of the given channel. */
    static List<String> row(TvGuideActivity guide, int channelId) {
        List<String> texts = new ArrayList<>();
        ViewGroup cells = holder(guide, channelId).programsContainer;
        for (int i = 0; i < cells.getChildCount(); i++) {
            texts.add(((TextView) cells.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void eachChannelShowsItsProgrammesFromTheStub() {
        TvGuideActivity guide = guide();
        assertEquals(4, guide.channels.size());
        assertTrue(row(guide, 1).toString(), row(guide, 1).contains("Magazine de la tarde"));
        assertTrue(row(guide, 2).toString(), row(guide, 2).containsAll(List.of("Noticiero central", "Panorama")));
        assertTrue(row(guide, 3).toString(), row(guide, 3).contains("Futbol en vivo"));
        assertEquals("Magazine de la tarde", ((TextView) guide.findViewById(R.id.guideListPlaying)).getText().toString());
    }

    @Test
    public void aChannelWithoutProgrammesShowsNoDisponible() {
        TvGuideActivity guide = guide();
        assertEquals(List.of("No Disponible"), row(guide, 4));
        guide.showProgram(guide.channels.get(3), null);
        assertEquals("No Disponible", ((TextView) guide.findViewById(R.id.guideListPlaying)).getText().toString());
    }

    @Test
    public void clickingAChannelOpensThePlayerWithItsStream() {
        TvGuideActivity guide = guide();
        holder(guide, 3).row.performClick();
        Intent player = shadowOf(guide).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        String url = player.getStringExtra("url");
        assertTrue(url, url.matches("http://tv\\.example:8088/APP\\?tvplay&item=deportes&token=\\w+"));
        assertEquals("tv.example:8088", player.getStringExtra("ipservidor"));
    }
}
