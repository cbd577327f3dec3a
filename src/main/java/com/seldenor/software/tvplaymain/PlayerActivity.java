/*
 * Plays live HLS channels fullscreen with an ExoPlayer, alongside a horizontal channel guide, a
 * now-and-next programme panel and remote-control navigation. onCreate binds the views and builds
 * the HTTP data source; onResume marks the activity resumed, plays streamUrl, registers a network
 * callback and schedules the EPG refresh and recovery timers; onPause and onStop undo all of it
 * through stopPlayback. The static helpers take the activity as an argument and update its fields
 * and views: updateChannelList rebuilds the guide and the URL maps, updateEpg the programme panel,
 * and updateRadioVisuals the audio-only overlay. The resumed flag gates recovery and EPG loading,
 * while retryPending, recovering and retryCount hold the reconnect state shared by
 * scheduleRecovery, scheduleReconnect, playUrl and the key handlers.
 */
package com.seldenor.software.tvplaymain;

import common.ScrollToPositionTask;
import common.TimedChannelEntry;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import kotlin.Lazy;
import kotlin.Pair;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.LazyKt;
import androidx.lifecycle.LifecycleOwnerKt;

import network.NetworkCallbackFactory;

import app.channel.AnimationUpdateListener;
import app.channel.CallbackHolder;
import app.channel.HomeCallback;
import app.channel.DismissOrConnectivityAction;
import app.channel.EpgItem;
import app.channel.GuideAdapter;
import app.channel.MultiKeyComparator;
import app.channel.PlayerChannelJob;
import app.channel.PlayerClickListener;
import app.channel.PlayerEventListener;
import app.channel.PlayerTaskRunner;
import app.channel.PlayerTimerTask;
import app.channel.ProgressIndicator;
import app.channel.RecyclerFocusTask;
import app.channel.ThemedActivity;

import keypad.KeypadDialog;
import kotlin.text.StringsKt;
import kotlinx.coroutines.Job;

import app.channel.EpgUpdateCoroutineKt;



import kotlin.jvm.internal.Ref.ObjectRef;

import kotlin.ranges.IntRange;
import kotlin.collections.IntIterator;

import androidx.media3.datasource.DefaultHttpDataSource;

import androidx.media3.datasource.DefaultDataSource;

import androidx.media3.datasource.DataSource;

import androidx.media3.common.Tracks;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.common.util.Assertions;
import androidx.media3.exoplayer.hls.HlsMediaSource;





import androidx.media3.exoplayer.upstream.DefaultAllocator;





import com.google.common.collect.ImmutableList;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.RandomAccess;
import java.util.Set;
import java.util.TimeZone;

/**
 * Suppresses lint's opt-in warnings for the Media3 player, loading and HLS classes used below that
 * require opting in.
 */
@SuppressLint("UnsafeOptInUsageError")
public final class PlayerActivity extends ThemedActivity {
    public static final int DEFAULT_FLAG;
    public long lastPosition;
    public Job channelJob;
    public ImageView logoImage;
    public boolean recovering;
    public boolean retryPending;
    public boolean networkCallbackRegistered;
    public PlayerTaskRunner epgRunnable;
    public boolean pendingAction;
    public KeypadDialog numberDialog;
    public boolean longPressHandled;
    public boolean resumed;
    public PlayerView playerView;
    public TextView channelNameText;
    public TextView numberPanelText;
    /**
     * Maps channel number text to stream URL for every channel in the last list, excluded numbers
     * included; a repeated number keeps the URL of its last entry.
     */
    public HashMap urlsByNumber;
    /**
     * Maps a stream URL to its index in the visible, sorted guide list; onKeyDown uses it to
     * scroll the guide to the channel being switched to.
     */
    public HashMap positionsByUrl;
    public ImageView channelImage;
    public LinearLayout epgContainer;
    public LinearLayout bottomBar;
    /**
     * Number-to-URL map without the excluded numbers, kept in MultiKeyComparator(5) order; it is
     * replaced whenever the channel list changes.
     */
    public LinkedHashMap channelsMap;
    public DataSource.Factory dataSourceFactory;
    public PlayerTaskRunner recoverRunnable;
    public PlayerTimerTask continuousRecoverRunnable;
    public PlayerTaskRunner numberRunnable;
    public PlayerTaskRunner bannerRunnable;
    public ExoPlayer player;
    public boolean reconnectPending;
    public RecyclerView recyclerView;
    public int pendingIndex;
    public int pendingCount;
    public Job epgJob;
    public Job playJob;
    public long lastSwitchTime;
    public JsonArray channelList;
    public long lastRecoverTime;
    /**
     * Counts the reconnects scheduled for lastUrl and drives the backoff delay; playUrl resets it
     * only when a different URL is played.
     */
    public int retryCount;
    /**
     * URL passed to the last playUrl call; playUrl compares against it to decide whether
     * retryCount restarts.
     */
    public String lastUrl;
    /**
     * Set by updateRadioVisuals to whether any selected video track exists.
     */
    public boolean radioMode;
    public final Lazy connectivityProvider;
    public final NetworkCallbackFactory networkCallback;
    public String streamUrl;
    public String pendingNumber;
    /**
     * True until the first changed channel list has been shown, so the guide is scrolled onto the
     * selection on first display even when it lacks focus.
     */
    public boolean firstSelection;
    /**
     * Played by the up key only when the text contains http; otherwise that key is consumed with
     * no change.
     */
    public String upUrl;
    /**
     * Same rule as upUrl, applied to the down key.
     */
    public String downUrl;
    /**
     * All handlers share the main looper. A runnable must be removed from the same handler it was
     * posted to, which is why stopPlayback clears each handler separately.
     */
    public final Handler mainHandler;
    public final Handler recoverHandler;
    public final Handler numberHandler;
    public final Handler bannerHandler;
    public String serverIp;
    public final String defaultServer;
    public final String placeholderText;
    public String defaultChannelName;
    /**
     * Sorted programme items. They are parsed from the guide JSON only while this list is empty,
     * so later calls reuse them.
     */
    public List epgEvents;
    /**
     * Starts at -1 and forms the first part of the EPG state key, so any change to it forces the
     * panel to be rebuilt.
     */
    public int currentChannelIndex;
    /**
     * Last state key drawn by updateEpg; the panel is rebuilt only when a new key differs from it.
     */
    public String lastEpgState;
    public final Handler uiHandler;
    public final PlayerTimerTask startRunnable;
    /**
     * Raw JSON of the last applied channel list. Identical input is skipped, and while it is blank
     * startEpgLoad does nothing.
     */
    public String lastChannelsJson;
    public final Handler refreshHandler;
    public final PlayerTimerTask epgRefreshRunnable;
    public final Handler epgHandler;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Only sets defaults. Views, and the runnables that are created with the activity, are set up
     * in onCreate.
     */
    public PlayerActivity() {
        TimeZone.getTimeZone("America/Argentina/Buenos_Aires");
        lastUrl = "";
        radioMode = true;
        DismissOrConnectivityAction connectivityLookup = new DismissOrConnectivityAction(1, this);
        // The value is used as a ConnectivityManager and is resolved on first access, which
        // happens in onResume or stopPlayback, after the activity has a context.
        connectivityProvider = LazyKt.lazy(connectivityLookup);
        networkCallback = new NetworkCallbackFactory(1, this);
        streamUrl = "";
        pendingNumber = "";
        firstSelection = true;
        upUrl = "";
        downUrl = "";
        mainHandler = new Handler(Looper.getMainLooper());
        recoverHandler = new Handler(Looper.getMainLooper());
        numberHandler = new Handler(Looper.getMainLooper());
        bannerHandler = new Handler(Looper.getMainLooper());
        serverIp = "";
        defaultServer = "";
        placeholderText = "";
        defaultChannelName = "";
        epgEvents = EmptyList.INSTANCE;
        // -1 means no channel index has been set yet.
        currentChannelIndex = -1;
        lastEpgState = "";
        uiHandler = new Handler(Looper.getMainLooper());
        startRunnable = new PlayerTimerTask(this, 1);
        lastChannelsJson = "";
        refreshHandler = new Handler(Looper.getMainLooper());
        epgRefreshRunnable = new PlayerTimerTask(this, 0);
        epgHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Fills the programme panel for the current time. It picks the programme airing now, or
     * failing that the next one to start, shows its title, time range and progress, and lists up
     * to two following programmes. On repeated calls only the progress bar changes, unless the
     * chosen programme or the channel index changes.
     */
    public static final void updateEpg(PlayerActivity activity, JsonArray guide) {
        // Guide JSON is parsed only when no items are cached. If every entry fails to parse, the
        // list stays empty and the next call parses again.
        if (activity.epgEvents.isEmpty()) {
            ArrayList items = new ArrayList<>();
            List elements = guide.asList();
            int count = elements.size();
            int index = 0;
            while (index < count) {
                Object element = elements.get(index);
                index++;
                JsonElement jsonElement = (JsonElement) element;
                EpgItem item = null;
                // An entry with a missing field, a wrong type or an unparsable date throws here
                // and is dropped, so one bad entry does not hide the others.
                try {
                    JsonObject entry = jsonElement.getAsJsonObject();
                    String startText = entry.get("start_time").getAsString();
                    Locale locale = Locale.US;
                    // Start times are read as wall-clock times in the Buenos Aires zone. Strict
                    // parsing rejects values such as month 13 instead of rolling them into the
                    // next year.
                    DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", locale);
                    format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
                    format.setLenient(false);
                    Date start = format.parse(startText);
                    long startMillis = start.getTime();
                    String durationText = entry.get("duration").getAsString();
                    // A duration that parseDuration cannot read gives 0. End then equals start,
                    // and the entry can never count as airing now, only as upcoming.
                    long endMillis = startMillis + parseDuration(durationText);
                    Date end = new Date(endMillis);
                    String title = entry.get("short_event_descriptor").getAsJsonObject().get("event_name").getAsString();
                    item = new EpgItem(title, start, end);
                } catch (Exception ignored) {
                }
                if (item != null) {
                    items.add(item);
                }
            }
            activity.epgEvents = CollectionsKt.sortedWith(items, new MultiKeyComparator(3));
        }
        Date now = new Date();
        Iterable events = activity.epgEvents;
        int capacity = CollectionsKt.collectionSizeOrDefault(events, 10);
        // Start and end in epoch milliseconds for each programme, in the same order as epgEvents,
        // so an index here is also an index there.
        ArrayList schedules = new ArrayList<>(capacity);
        for (EpgItem event : (Iterable<EpgItem>) events) {
            Long startMillis = event.start.getTime();
            Long endMillis = event.end.getTime();
            schedules.add(new Pair(startMillis, endMillis));
        }
        long nowMillis = now.getTime();
        int scheduleCount = schedules.size();
        int position = 0;
        int cursor = 0;
        int currentIndex;
        // First look for the programme airing now, then for the next one to start
        while (true) {
            // currentIndex is reset on each pass. A match breaks with position holding that
            // match's index; running off the end sets position to -1.
            currentIndex = -1;
            if (cursor >= scheduleCount) {
                position = -1;
                break;
            }
            Object schedule = schedules.get(cursor);
            cursor++;
            Pair programSchedule = (Pair) schedule;
            if (nowMillis >= ((Number) programSchedule.getFirst()).longValue() && nowMillis < ((Number) programSchedule.getSecond()).longValue()) {
                break;
            }
            position++;
        }
        findIndex: {
            // No programme spans now, so position becomes the index of the first programme
            // starting after now. If none does, the block is left with currentIndex still -1.
            // Example: with starts at 10:00, 11:00 and 12:00, now at 11:30 and the 11:00 programme
            // already over, the result is index 2.
            if (position < 0) {
                int total = schedules.size();
                position = 0;
                int next = 0;
                while (true) {
                    if (next >= total) {
                        break findIndex;
                    }
                    Object schedule = schedules.get(next);
                    next++;
                    if (((Number) ((Pair) schedule).getFirst()).longValue() > nowMillis) {
                        break;
                    }
                    position++;
                }
            }
            currentIndex = position;
        }
        // getOrNull turns -1 into null, which selects the no-programme branch below.
        EpgItem current = (EpgItem) CollectionsKt.getOrNull(activity.epgEvents, currentIndex);
        ProgressBar progressBar = (ProgressBar) activity.findViewById(2131362007);
        // The bar is VISIBLE (0) only once the chosen programme has begun. For an upcoming
        // programme it is INVISIBLE (4), which keeps its space.
        progressBar.setVisibility(current != null && !now.before(current.start) ? 0 : 4);
        if (current != null) {
            Date start = current.start;
            long elapsed = now.getTime() - start.getTime();
            // Progress is elapsed time per mille. A 30-minute programme 15 minutes in gives 900000
            // × 1000 / 1800000 = 500. Negative elapsed time counts as 0, a zero or negative length
            // is divided as 1, and the result is capped at 1000.
            long scaled = (elapsed < 0L ? 0L : elapsed) * 1000L;
            long length = current.end.getTime() - start.getTime();
            progressBar.setProgress(kotlin.ranges.RangesKt.coerceAtMost((int) (scaled / (length < 1L ? 1L : length)), 1000));
        }
        // The key joins channel index, programme index, start millis and whether the programme has
        // begun, so a programme turning from upcoming to current changes the key even at the same
        // index.
        String state = new StringBuilder().append(activity.currentChannelIndex).append(':').append(currentIndex).append(':')
                .append(current != null ? Long.valueOf(current.start.getTime()) : null).append(':')
                .append(current != null ? Boolean.valueOf(!now.before(current.start)) : null).toString();
        if (!state.equals(activity.lastEpgState)) {
            activity.lastEpgState = state;
            if (current == null) {
                // With no programme, the panel falls back to the default channel name and clears
                // the programme texts.
                activity.showChannelWithoutEpg(activity.defaultChannelName);
            } else {
                Date start = current.start;
                activity.findViewById(2131362006).setVisibility(0);
                ((TextView) activity.findViewById(2131362004)).setText(current.title);
                ((TextView) activity.findViewById(2131362003)).setText(formatTime(start) + " \u2014 " + formatTime(current.end));
                ((TextView) activity.findViewById(2131362002))
                        .setText(!now.before(start) ? "AHORA" : "A CONTINUACI\u00d3N");
                ViewGroup container = activity.epgContainer;
                container.removeAllViews();
                List allEvents = activity.epgEvents;
                // Keeps only the items after the current one. With five programmes and the current
                // one at index 1, skip is 2, so items 2, 3 and 4 remain.
                int skip = currentIndex + 1;
                if (skip < 0) {
                    throw new IllegalArgumentException("Requested element count " + skip + " is less than zero.");
                }
                // Events after the current one
                List remaining;
                if (skip == 0) {
                    remaining = CollectionsKt.toList(allEvents);
                } else {
                    int remainingCount = allEvents.size() - skip;
                    // When nothing follows the current item the list is empty, which hides the
                    // upcoming header below.
                    if (remainingCount <= 0) {
                        remaining = EmptyList.INSTANCE;
                    } else if (remainingCount == 1) {
                        if (allEvents.isEmpty()) {
                            throw new NoSuchElementException("List is empty.");
                        }
                        // With exactly one item left, that item is the list's last element.
                        remaining = kotlin.collections.CollectionsKt.listOf(allEvents.get(CollectionsKt.getLastIndex(allEvents)));
                    } else {
                        ArrayList copy = new ArrayList<>(remainingCount);
                        // Random-access lists are copied by index; other lists are copied through
                        // an iterator starting at skip.
                        if (allEvents instanceof RandomAccess) {
                            int total = allEvents.size();
                            for (; skip < total; skip++) {
                                copy.add(allEvents.get(skip));
                            }
                        } else {
                            Iterator iterator = allEvents.listIterator(skip);
                            while (iterator.hasNext()) {
                                copy.add(iterator.next());
                            }
                        }
                        remaining = copy;
                    }
                }
                // At most the next two programmes are listed.
                List upcoming = CollectionsKt.take(remaining, 2);
                // The upcoming header is GONE (8) when nothing follows, otherwise VISIBLE.
                activity.findViewById(2131362005).setVisibility(upcoming.isEmpty() ? 8 : 0);
                for (EpgItem upcomingItem : (List<EpgItem>) upcoming) {
                    // Each row is horizontal (orientation 0) and vertically centred (gravity 16),
                    // with a fixed-width time column and a title that takes the rest.
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(0);
                    row.setGravity(16);
                    TextView timeView = new TextView(activity);
                    timeView.setText(formatTime(upcomingItem.start));
                    timeView.setTextSize(13.0F);
                    timeView.setTextColor(Color.rgb(174, 181, 255));
                    timeView.setTypeface(Typeface.create("sans-serif-medium", 0));
                    // Sizes are given in dp and scaled by display density: 54 dp wide and 34 dp
                    // tall, or 81 × 51 px at density 1.5.
                    int timeWidth = (int) (54 * activity.getResources().getDisplayMetrics().density);
                    float rowHeightDp = 34;
                    int timeHeight = (int) (activity.getResources().getDisplayMetrics().density * rowHeightDp);
                    timeView.setLayoutParams(new LinearLayout.LayoutParams(timeWidth, timeHeight));
                    timeView.setGravity(16);
                    TextView titleView = new TextView(activity);
                    titleView.setText(upcomingItem.title);
                    titleView.setTextSize(15.0F);
                    titleView.setTextColor(Color.rgb(218, 224, 236));
                    titleView.setMaxLines(1);
                    titleView.setEllipsize(TextUtils.TruncateAt.END);
                    int titleHeight = (int) (rowHeightDp * activity.getResources().getDisplayMetrics().density);
                    // Width 0 with weight 1 lets the title fill the space left after the time
                    // column; it is cut to one line with a trailing ellipsis.
                    titleView.setLayoutParams(new LinearLayout.LayoutParams(0, titleHeight, 1.0F));
                    titleView.setGravity(16);
                    row.addView(timeView);
                    row.addView(titleView);
                    ViewGroup rowContainer = activity.epgContainer;
                    rowContainer.addView(row);
                }
            }
        }
    }

    /**
     * While resumed, first makes sure EPG loading is running. Then, if a player exists and either
     * a recovery is underway or the player reports an error, it replaces any pending recover task
     * with one that runs at once. With no error and no recovery, nothing is posted.
     */
    public static final void scheduleRecovery(PlayerActivity activity) {
        Handler handler = activity.mainHandler;
        if (activity.resumed) {
            activity.startEpgLoad();
            ExoPlayer current = activity.player;
            if (current != null) {
                if (!activity.recovering) {
                    if (current.getPlayerError() == null) {
                        return;
                    }
                }
                // Removing first keeps a single recover task queued on mainHandler. Setting
                // retryPending here makes scheduleReconnect ignore new failures until the task is
                // cleared.
                handler.removeCallbacks(activity.getRecoverRunnable());
                activity.retryPending = true;
                handler.post(activity.getRecoverRunnable());
            }
        }
    }

    /**
     * Queues one delayed reconnect while resumed. While a reconnect is already waiting
     * (retryPending), further failures are no-ops, so errors arriving together neither multiply
     * attempts nor inflate retryCount. recovering stays true until stopPlayback clears it, so
     * scheduleRecovery keeps reposting meanwhile.
     */
    public static final void scheduleReconnect(PlayerActivity activity, String reason) {
        if (activity.resumed && !activity.retryPending) {
            activity.recovering = true;
            activity.retryPending = true;
            activity.retryCount++;
            Log.w("TVPlayPlayer", "Recuperaci\u00f3n autom\u00e1tica: ".concat(reason));
            // Exponential backoff starting at 2 s, capped at 30 s
            long delay = Math.min((1L << Math.min(activity.retryCount - 1, 4)) * 2000L, 30000L);
            activity.mainHandler.postDelayed(activity.getRecoverRunnable(), delay);
        }
    }

    /**
     * Rebuilds the guide from a channel array and scrolls it to selectedNumber. It maps numbers to
     * URLs, builds the visible list without the excluded numbers, stores a sorted number map and
     * installs a new adapter. JSON identical to the previous call returns before anything is
     * touched.
     */
    public static final void updateChannelList(PlayerActivity activity, JsonArray channels, String selectedNumber) {
        // Channel numbers 333 and 666 are kept out of the visible list
        Integer highExcluded = 666;
        Integer lowExcluded = 333;
        int setCapacity = MapsKt.mapCapacity(2);
        String channelsJson = channels.toString();
        if (channelsJson.equals(activity.lastChannelsJson)) {
            return;
        }
        // Fresh maps are filled first and assigned to the activity afterwards, so the old maps
        // stay in place until the new ones are complete.
        HashMap urlsByNumber = new HashMap<>();
        HashMap positionsByUrl = new HashMap<>();
        JsonArray visibleChannels = new JsonArray();
        List elements = channels.asList();
        int count = elements.size();
        int index = 0;
        while (index < count) {
            Object element = elements.get(index);
            index++;
            JsonObject channel = ((JsonElement) element).getAsJsonObject();
            // Every channel is mapped here, excluded numbers too; a repeated number keeps its last
            // URL.
            urlsByNumber.put(channel.get("numero").getAsString(), channel.get("url").getAsString());
        }
        // MultiKeyComparator(4) sets the order of the visible list and therefore each channel's
        // guide position.
        Iterator iterator = CollectionsKt.sortedWith(channels, new MultiKeyComparator(4)).iterator();
        List visibleElements;
        while (true) {
            boolean hasNext = iterator.hasNext();
            // Gson's asList returns a live view of visibleChannels, so adding to visibleElements
            // fills the array that is later given to the adapter.
            visibleElements = visibleChannels.asList();
            if (!hasNext) {
                break;
            }
            JsonElement element = (JsonElement) iterator.next();
            JsonObject channel = element.getAsJsonObject();
            String number = channel.get("numero").getAsString();
            Integer[] excluded = {lowExcluded, highExcluded};
            Collection excludedSet = new LinkedHashSet<>(setCapacity);
            for (int k = 0; k < 2; k++) {
                excludedSet.add(excluded[k]);
            }
            // Numbers are trimmed and parsed, so " 333 " is hidden. Text that is not an integer
            // parses to null, which the set never contains, so such channels stay visible.
            if (!excludedSet.contains(StringsKt.toIntOrNull(StringsKt.trim((CharSequence) number).toString()))) {
                // When several channels share a URL, that URL ends up with the position of the
                // last one.
                positionsByUrl.put(channel.get("url").getAsString(), visibleElements.size());
                visibleElements.add(element);
            }
        }
        // The new JSON is recorded before the views are updated.
        activity.lastChannelsJson = channelsJson;
        activity.urlsByNumber = urlsByNumber;
        activity.positionsByUrl = positionsByUrl;
        LinkedHashMap filtered = new LinkedHashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) urlsByNumber.entrySet()) {
            String key = (String) entry.getKey();
            Integer[] excluded = {lowExcluded, highExcluded};
            Collection excludedSet = new LinkedHashSet<>(setCapacity);
            for (int k = 0; k < 2; k++) {
                excludedSet.add(excluded[k]);
            }
            if (!excludedSet.contains(StringsKt.toIntOrNull(StringsKt.trim((CharSequence) key).toString()))) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        // Entries are sorted with MultiKeyComparator(5) and copied into a LinkedHashMap, which
        // keeps that order; its capacity is at least 16.
        Iterable sortedEntries = CollectionsKt.sortedWith(filtered.entrySet(), new MultiKeyComparator(5));
        int mapSize = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(sortedEntries, 10));
        int initialCapacity = mapSize < 16 ? 16 : mapSize;
        LinkedHashMap sortedChannels = new LinkedHashMap<>(initialCapacity);
        for (Map.Entry entry : (Iterable<Map.Entry>) sortedEntries) {
            sortedChannels.put(entry.getKey(), entry.getValue());
        }
        activity.channelsMap = sortedChannels;
        View view = activity.findViewById(2131362294);
        activity.recyclerView = (RecyclerView) view;
        // Focus is read before the adapter is replaced. Together with firstSelection, it decides
        // below whether the scroll task is posted.
        boolean hadFocus = activity.getRecyclerView().hasFocus();
        int visibleCount = visibleElements.size();
        int position = 0;
        int cursor = 0;
        // Finds the index of selectedNumber in the visible list. A number that is missing or
        // excluded leaves -1, which is then mapped to 0.
        while (true) {
            if (cursor >= visibleCount) {
                position = -1;
                break;
            }
            Object element = visibleElements.get(cursor);
            cursor++;
            if (position < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            if (Objects.equals(((JsonElement) element).getAsJsonObject().get("numero").getAsString(), selectedNumber)) {
                break;
            }
            position++;
        }
        if (position < 0) {
            position = 0;
        }
        if (activity.getRecyclerView().getLayoutManager() == null) {
            // Horizontal (0) and not reversed; created once and reused by later updates.
            activity.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity, 0, false));
        }
        activity.getRecyclerView().setAdapter(new GuideAdapter(visibleChannels, new TimedChannelEntry(visibleChannels, activity)));
        // Scrolls at once. ScrollToPositionTask is posted to the RecyclerView's queue, so it runs
        // after this method returns.
        activity.getRecyclerView().scrollToPosition(position);
        Integer[] excluded = {lowExcluded, highExcluded};
        Collection excludedSet = new LinkedHashSet<>(setCapacity);
        for (int k = 0; k < 2; k++) {
            excludedSet.add(excluded[k]);
        }
        // The follow-up runs only when the selection is a visible channel and the guide is shown
        // for the first time or already had focus, so a background list refresh leaves focus where
        // it is.
        if (!excludedSet.contains(StringsKt.toIntOrNull(StringsKt.trim((CharSequence) selectedNumber).toString())) && (activity.firstSelection || hadFocus)) {
            activity.getRecyclerView().post(new ScrollToPositionTask(activity, position, 1));
        }
        // Cleared only on calls that get past the unchanged-JSON check.
        activity.firstSelection = false;
    }

    /**
     * Chooses between video and audio-only presentation from the player's current tracks. When the
     * player is ready (state 3) and no video track is selected, it shows the radio overlay and the
     * channel image and starts a looping 12-second orbit animation. In every other case it stops
     * the animation and hides both.
     */
    public static final void updateRadioVisuals(PlayerActivity activity) {
        ExoPlayer current = activity.player;
        if (current != null) {
            ImmutableList<Tracks.Group> groups = current.getCurrentTracks().getGroups();
            boolean hasVideo;
            search: {
                if (!groups.isEmpty()) {
                    int count = groups.size();
                    int index = 0;
                    nextGroup: while (index < count) {
                        Object group = groups.get(index);
                        index++;
                        Tracks.Group info = (Tracks.Group) group;
                        // Type 2 is a video track group
                        if (info.getType() == 2) {
                            // A video group counts only if at least one of its tracks is selected.
                            // A group whose tracks are all unselected is passed over, and the
                            // search continues with the next group.
                            IntRange indices = kotlin.ranges.RangesKt.until(0, info.length);
                            if (indices.isEmpty()) {
                                continue;
                            }
                            Iterator iterator = indices.iterator();
                            int trackIndex;
                            do {
                                IntIterator spanIterator = (IntIterator) iterator;
                                if (!spanIterator.hasNext()) {
                                    continue nextGroup;
                                }
                                trackIndex = spanIterator.nextInt();
                            } while (!info.isTrackSelected(trackIndex));
                            hasVideo = true;
                            break search;
                        }
                    }
                }
                hasVideo = false;
            }
            activity.radioMode = hasVideo;
            // Ready with a selected video track: the overlay is reset and hidden.
            if (activity.player.getPlaybackState() == 3 && hasVideo) {
                activity.resetRadioOrbit();
                activity.findViewById(2131362289).setVisibility(8);
                activity.getChannelImage().setVisibility(8);
                return;
            }
            // A player that is not ready (idle, buffering or ended) also hides the overlay.
            if (activity.player.getPlaybackState() != 3) {
                activity.resetRadioOrbit();
                activity.findViewById(2131362289).setVisibility(8);
                activity.getChannelImage().setVisibility(8);
                return;
            }
            activity.findViewById(2131362289).setVisibility(0);
            activity.getChannelImage().setVisibility(0);
            // At this point the player is ready and no video is selected, so radioMode is false.
            // The animation starts unless one is already attached to the view.
            if (!activity.radioMode) {
                RadioOrbitView orbitView = (RadioOrbitView) activity.findViewById(2131362290);
                if (orbitView.animator == null) {
                    ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.setDuration(12000L);
                    // -1 repeats without end. A linear 0-to-1 sweep over 12000 ms gives a constant
                    // speed in every cycle.
                    animator.setRepeatCount(-1);
                    animator.setInterpolator(new LinearInterpolator());
                    animator.addUpdateListener(new AnimationUpdateListener(0, orbitView));
                    animator.start();
                    orbitView.animator = animator;
                }
            }
        }
    }

    /**
     * Converts H:M:S text to milliseconds: "01:30:00" gives 1×3600 + 30×60 + 0 = 5400 s, which is
     * 5400000 ms. Parts that are not whole numbers are dropped before counting, and anything other
     * than exactly three numeric parts, such as "90:00" or "", returns 0.
     */
    public static long parseDuration(String duration) {
        Iterable parts = StringsKt.split(duration, new String[]{":"}, false, 0);
        ArrayList values = new ArrayList<>();
        for (String part : (Iterable<String>) parts) {
            Long value = StringsKt.toLongOrNull(part);
            if (value != null) {
                values.add(value);
            }
        }
        if (values.size() != 3) {
            return 0L;
        }
        long hours = ((Number) values.get(0)).longValue() * 3600L;
        long minutes = ((Number) values.get(1)).longValue() * 60L + hours;
        return (((Number) values.get(2)).longValue() + minutes) * 1000L;
    }

    /**
     * Formats as 24-hour HH:mm in the Buenos Aires zone, using a new formatter on each call.
     */
    public static String formatTime(Date date) {
        DateFormat format = new SimpleDateFormat("HH:mm", new Locale("es", "AR"));
        format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
        return format.format(date);
    }

    public final LinearLayout getBottomBar() {
        return bottomBar;
    }

    public final ImageView getChannelImage() {
        return channelImage;
    }

    public final TextView getNumberPanel() {
        return numberPanelText;
    }

    public final PlayerView getPlayerView() {
        return playerView;
    }

    public final RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public final Runnable getEpgRunnable() {
        return epgRunnable;
    }

    public final Runnable getNumberRunnable() {
        return numberRunnable;
    }

    public final Runnable getRecoverRunnable() {
        return recoverRunnable;
    }

    public final Runnable getBannerRunnable() {
        return bannerRunnable;
    }

    public final void showLoadError(String what) {
        // A failed load is retried like any other playback failure.
        PlayerActivity.scheduleReconnect(this, "error cargando ".concat(what));
    }

    /**
     * Shows only the channel name, with underscores turned into spaces ("CANAL_7" becomes "CANAL
     * 7"). It hides the programme details, sets the generic "PROGRAMACIÓN" label, makes the
     * progress bar INVISIBLE and removes the upcoming rows.
     */
    public final void showChannelWithoutEpg(String channelName) {
        TextView textView = channelNameText;
        textView.setText(StringsKt.replace(channelName, "_", " ", false));
        findViewById(2131362006).setVisibility(8);
        ((TextView) findViewById(2131362004)).setText("");
        ((TextView) findViewById(2131362003)).setText("");
        ((TextView) findViewById(2131362002)).setText("PROGRAMACI\u00d3N");
        ((ProgressBar) findViewById(2131362007)).setVisibility(4);
        ViewGroup container = epgContainer;
        container.removeAllViews();
    }

    /**
     * Starts the channel job for streamUrl only when the activity is resumed, a channel list has
     * been applied, streamUrl is not blank and no earlier channel job is still active; otherwise
     * it does nothing. The job runs in the lifecycle scope, and stopPlayback cancels it.
     */
    public final void startEpgLoad() {
        if (resumed && !StringsKt.isBlank(lastChannelsJson)) {
            Job jobHandle = channelJob;
            if ((jobHandle == null || !jobHandle.isActive()) && !StringsKt.isBlank(streamUrl)) {
                String url = streamUrl;
                channelJob = new PlayerChannelJob(1, url, this).launchIn(LifecycleOwnerKt.getLifecycleScope(this));
            }
        }
    }

    /**
     * Opens the keypad dialog unless one is already showing. Any pending number entry is cancelled
     * first, and its panel is cleared and hidden; playImmediately is passed on to the dialog.
     */
    public final void showChannelListDialog(boolean playImmediately) {
        KeypadDialog timedChannelEntry = numberDialog;
        if (timedChannelEntry != null && ((Dialog) timedChannelEntry.getDialog()).isShowing()) {
            return;
        }
        numberHandler.removeCallbacks(getNumberRunnable());
        getNumberPanel().setText("");
        getNumberPanel().setVisibility(8);
        (numberDialog = new KeypadDialog(this, 18)).show(playImmediately, new HomeCallback(this, 4));
    }

    /**
     * Tears down what onResume and playUrl set up, and runs from both onPause and onStop. resumed
     * is cleared first, so scheduleRecovery, scheduleReconnect and startEpgLoad, which all check
     * it, do nothing from here on.
     */
    public final void stopPlayback() {
        resumed = false;
        recovering = false;
        // The flag limits unregistering to once per registration; errors from the connectivity
        // service are ignored.
        if (networkCallbackRegistered) {
            try {
                ((ConnectivityManager) connectivityProvider.getValue()).unregisterNetworkCallback(networkCallback);
            } catch (Exception ignored) {
            }
            networkCallbackRegistered = false;
        }
        Job jobHandle = channelJob;
        if (jobHandle != null) {
            jobHandle.cancel(null);
        }
        refreshHandler.removeCallbacks(epgRefreshRunnable);
        Job jobHandle2 = playJob;
        if (jobHandle2 != null) {
            jobHandle2.cancel(null);
        }
        Job jobHandle3 = epgJob;
        if (jobHandle3 != null) {
            jobHandle3.cancel(null);
        }
        // retryPending is cleared along with the recover task, so after resuming the next failure
        // can queue a reconnect again.
        mainHandler.removeCallbacks(getRecoverRunnable());
        retryPending = false;
        recoverHandler.removeCallbacks(continuousRecoverRunnable);
        numberHandler.removeCallbacks(getNumberRunnable());
        bannerHandler.removeCallbacks(getBannerRunnable());
        uiHandler.removeCallbacks(startRunnable);
        epgHandler.removeCallbacks(getEpgRunnable());
        resetRadioOrbit();
        findViewById(2131362289).setVisibility(8);
        // The player is detached and released, but the field still holds the object. Because the
        // view no longer references it, playUrl builds a new player on the next resume.
        if (player != null) {
            try {
                getPlayerView().setPlayer(null);
                player.release();
            } catch (Exception e) {
                Log.w("TVPlayPlayer", "Error liberando reproductor", e);
            }
        }
    }

    /**
     * Cancels and detaches the orbit animator, if one exists, and resets the channel image's
     * translation to 0 so it is drawn at its layout position. With no animator, only the reset
     * happens.
     */
    public final void resetRadioOrbit() {
        RadioOrbitView radioOrbitView = (RadioOrbitView) findViewById(2131362290);
        ValueAnimator animator = radioOrbitView.animator;
        if (animator != null) {
            animator.cancel();
        }
        radioOrbitView.animator = null;
        getChannelImage().setTranslationX(0.0f);
        getChannelImage().setTranslationY(0.0f);
    }

    /**
     * Copies the typed text into the number panel and posts the number task to run 2 s later.
     */
    public final void buscarnbut(View view) {
        getNumberPanel().setText(((EditText) findViewById(2131361902)).getText());
        Runnable runnable = getNumberRunnable();
        numberHandler.postDelayed(runnable, 2000L);
    }

    /**
     * Detects a long press on DPAD_CENTER (23) or ENTER (66). The first down event with repeat
     * count 0 clears the flag; the first auto-repeat (count 1) opens the channel dialog with
     * playImmediately true; the matching up event is then consumed. Releasing MENU (82) opens the
     * dialog with playImmediately false. All other events go to the default dispatch.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == 23 || event.getKeyCode() == 66) {
            if (event.getAction() == 0 && event.getRepeatCount() == 0) {
                longPressHandled = false;
            }
            if (event.getAction() == 0 && event.getRepeatCount() == 1) {
                longPressHandled = true;
                showChannelListDialog(true);
                return true;
            }
            // Consuming the release that ends a long press keeps it from reaching the default
            // handling as an ordinary press.
            if (longPressHandled && event.getAction() == 1) {
                longPressHandled = false;
                return true;
            }
        }
        if (event.getKeyCode() != 82 || event.getAction() != 1) {
            return super.dispatchKeyEvent(event);
        }
        showChannelListDialog(false);
        return true;
    }

    /**
     * Binds the layout and views, reads the stream URL and server address from the intent, builds
     * the HTTP data source, and creates the runnables that onResume, playUrl and the key handlers
     * post; it runs before onResume uses them.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProgressIndicator.setVisible(this, true);
        // Window feature 1 removes the title; flags 1024 and 128 make the window fullscreen and
        // keep the screen on.
        requestWindowFeature(1);
        getWindow().setFlags(1024, 1024);
        getWindow().addFlags(128);
        setContentView(2131558434);
        View viewFindViewById = findViewById(2131362281);
        this.playerView = (PlayerView) viewFindViewById;
        View viewFindViewById2 = findViewById(2131362264);
        this.numberPanelText = (TextView) viewFindViewById2;
        View viewFindViewById3 = findViewById(2131362139);
        this.channelImage = (ImageView) viewFindViewById3;
        View viewFindViewById4 = findViewById(2131362001);
        this.logoImage = (ImageView) viewFindViewById4;
        View viewFindViewById5 = findViewById(2131361943);
        this.epgContainer = (LinearLayout) viewFindViewById5;
        View viewFindViewById6 = findViewById(2131361945);
        this.bottomBar = (LinearLayout) viewFindViewById6;
        View viewFindViewById7 = findViewById(2131362422);
        this.channelNameText = (TextView) viewFindViewById7;
        BaseBundle extras = getIntent().getExtras();
        // String.valueOf turns a missing extra into the text "null", which startEpgLoad treats as
        // non-blank.
        this.streamUrl = String.valueOf(extras.getString("url"));
        BaseBundle extras2 = getIntent().getExtras();
        this.serverIp = String.valueOf(extras2.getString("ipservidor"));
        DefaultHttpDataSource.Factory httpSourceFactory = new DefaultHttpDataSource.Factory();
        // Redirects between http and https are followed, and connect and read time out after 10 s
        // and 15 s.
        httpSourceFactory.setAllowCrossProtocolRedirects(true);
        httpSourceFactory.setConnectTimeoutMs(10000);
        httpSourceFactory.setReadTimeoutMs(15000);
        httpSourceFactory.setUserAgent("ClickTV/2.5");
        this.dataSourceFactory = new DefaultDataSource.Factory(this, httpSourceFactory);
        this.recoverRunnable = new PlayerTaskRunner(this, 1);
        this.continuousRecoverRunnable = new PlayerTimerTask(this, 2);
        this.bannerRunnable = new PlayerTaskRunner(this, 2);
        // Click targets are wired only on devices that report a touchscreen; other devices rely on
        // the key handlers.
        if (getPackageManager().hasSystemFeature("android.hardware.touchscreen")) {
            findViewById(2131362277).setOnClickListener(new PlayerClickListener(this, 0));
            findViewById(2131362279).setOnClickListener(new PlayerClickListener(this, 1));
            getPlayerView().setOnClickListener(new PlayerClickListener(this, 2));
        }
        getSharedPreferences("epg_data", 0).getString("epg_data", "");
        this.numberRunnable = new PlayerTaskRunner(this, 3);
        // The maps start empty until the first channel list arrives, so lookups in onKeyDown
        // return null instead of failing.
        this.urlsByNumber = new HashMap<>();
        this.positionsByUrl = new HashMap<>();
        this.epgRunnable = new PlayerTaskRunner(this, 4);
    }

    /**
     * While resumed, handles key-down events. Up and down switch to upUrl or downUrl when it
     * contains http: they scroll the guide to that URL's position (0 if unknown), post a focus
     * task 100 ms later and play the URL, and they consume the key even when no URL is set. Left
     * and right show the bottom bar, push its hide timer out to 3.5 s and still pass the key to
     * the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        Integer firstPosition = 0;
        if (event != null && event.getAction() == 0 && this.resumed) {
            if (keyCode == 19) {
                if (StringsKt.contains((CharSequence) upUrl, (CharSequence) "http", false)) {
                    String url = streamUrl = upUrl;
                    ObjectRef objectRef = new ObjectRef();
                    HashMap map = this.positionsByUrl;
                    if ((objectRef.element = map.get(url)) == null) {
                        objectRef.element = firstPosition;
                    }
                    getRecyclerView().scrollToPosition(((Number) objectRef.element).intValue());
                    // new Handler() takes the calling thread's looper, which is the main looper in
                    // key callbacks.
                    new Handler().postDelayed(new RecyclerFocusTask(this, objectRef, 1), 100L);
                    playUrl(upUrl);
                    return true;
                }
                return true;
            }
            if (keyCode == 20) {
                if (StringsKt.contains((CharSequence) downUrl, (CharSequence) "http", false)) {
                    streamUrl = downUrl;
                    ObjectRef objectRef2 = new ObjectRef();
                    HashMap map2 = this.positionsByUrl;
                    if ((objectRef2.element = map2.get(streamUrl)) == null) {
                        objectRef2.element = firstPosition;
                    }
                    getRecyclerView().scrollToPosition(((Number) objectRef2.element).intValue());
                    new Handler().postDelayed(new RecyclerFocusTask(this, objectRef2, 0), 100L);
                    playUrl(downUrl);
                    return true;
                }
                return true;
            }
            if (keyCode == 21 || keyCode == 22) {
                boolean wasVisible = getBottomBar().getVisibility() == 0;
                getBottomBar().setVisibility(0);
                if (!wasVisible) {
                    // The extra task is posted only when the bar was hidden before this key.
                    new Handler().postDelayed(new PlayerTaskRunner(this, 0), 100L);
                }
                this.bannerHandler.removeCallbacks(getBannerRunnable());
                this.bannerHandler.postDelayed(getBannerRunnable(), 3500L);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Digit keys 0–9 (codes 7 to 16) append their digit to the number panel and restart a 2-second
     * timer. Each new digit pushes the commit back, so pressing 1 and then 2 within 2 s builds
     * "12". Non-digit keys go to the default handling.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        String str = "";
        if (keyCode == 8) {
            str = "1";
        } else if (keyCode == 9) {
            str = "2";
        } else if (keyCode == 10) {
            str = "3";
        } else if (keyCode == 11) {
            str = "4";
        } else if (keyCode == 12) {
            str = "5";
        } else if (keyCode == 13) {
            str = "6";
        } else if (keyCode == 14) {
            str = "7";
        } else if (keyCode == 15) {
            str = "8";
        } else if (keyCode == 16) {
            str = "9";
        } else if (keyCode == 7) {
            str = "0";
        }
        if (str.equals("")) {
            return super.onKeyUp(keyCode, event);
        }
        getNumberPanel().setVisibility(0);
        getBottomBar().setVisibility(0);
        getNumberPanel().setText(((Object) getNumberPanel().getText()) + str);
        try {
            this.numberHandler.removeCallbacks(getNumberRunnable());
            // Typing a digit cancels any queued reconnect and clears retryPending, so a retry does
            // not fire during channel entry.
            this.mainHandler.removeCallbacks(getRecoverRunnable());
            this.retryPending = false;
        } catch (Exception ignored) {
        }
        this.numberHandler.postDelayed(getNumberRunnable(), 2000L);
        return true;
    }

    @Override
    public final void onPause() {
        stopPlayback();
        super.onPause();
    }

    /**
     * Marks the activity resumed before playback starts, so the helpers' guards accept work. It
     * then posts the start task, plays streamUrl, registers the network callback once, and
     * schedules the EPG refresh after 300000 ms (5 min) and the recovery check after 20000 ms (20
     * s). Each post follows a remove, so repeated resumes keep one copy of each queued.
     */
    @Override
    public final void onResume() {
        super.onResume();
        ProgressIndicator.setVisible(this, true);
        this.resumed = true;
        this.uiHandler.removeCallbacks(this.startRunnable);
        this.uiHandler.post(this.startRunnable);
        playUrl(this.streamUrl);
        if (!this.networkCallbackRegistered) {
            try {
                ((ConnectivityManager) this.connectivityProvider.getValue()).registerDefaultNetworkCallback(this.networkCallback);
                this.networkCallbackRegistered = true;
            } catch (Exception ignored) {
            }
        }
        this.refreshHandler.removeCallbacks(this.epgRefreshRunnable);
        this.refreshHandler.postDelayed(this.epgRefreshRunnable, 300000L);
        this.recoverHandler.removeCallbacks(this.continuousRecoverRunnable);
        this.recoverHandler.postDelayed(this.continuousRecoverRunnable, 20000L);
    }

    @Override
    public final void onStop() {
        stopPlayback();
        super.onStop();
    }

    /**
     * Plays upUrl and makes it the current stream, without the guide scroll that the up key
     * performs.
     */
    public final void procesarcanal(View view) {
        String url = this.upUrl;
        this.streamUrl = url;
        playUrl(url);
    }

    /**
     * Switches playback to a URL. It cancels the previous play job, resets the retry count only
     * for a new URL, hides the radio visuals and clears pending recovery and number-entry tasks.
     * It then creates a player if none is attached to the view and launches a new play job in the
     * lifecycle scope.
     */
    public final void playUrl(String urldatosp) {
        Job jobHandle = this.playJob;
        if (jobHandle != null) {
            jobHandle.cancel(null);
        }
        // Playing the same URL again keeps retryCount, so the backoff keeps growing across retries
        // of one channel.
        if (!urldatosp.equals(this.lastUrl)) {
            this.retryCount = 0;
            this.lastUrl = urldatosp;
        }
        this.lastPosition = 0L;
        resetRadioOrbit();
        findViewById(2131362289).setVisibility(8);
        getChannelImage().setVisibility(8);
        this.mainHandler.removeCallbacks(getRecoverRunnable());
        this.retryPending = false;
        this.numberHandler.removeCallbacks(getNumberRunnable());
        // A new player is built on first use and after stopPlayback, because stopPlayback detaches
        // the old player from the view.
        if (this.player == null || getPlayerView().getPlayer() != this.player) {
            Assertions.checkState(!false);
            Assertions.checkState(!false);
            // The allocator trims its memory on reset and hands out 65536-byte segments.
            DefaultAllocator allocator = new DefaultAllocator(true, 65536);
            // Buffers at least 15 s and at most 50 s, and starts playback after 750 ms of buffered
            // media, or 1500 ms after a rebuffer. -1 leaves the byte target to the library
            // default, and since time is not prioritised over size, the byte limit can stop
            // buffering before 15 s.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator).setBufferDurationsMs(15000, 50000, 750, 1500).setTargetBufferBytes(-1).setPrioritizeTimeOverSizeThresholds(false).build();
            ExoPlayer.Builder builder = new ExoPlayer.Builder(this);
            builder.setLoadControl(loadControl);
            DataSource.Factory timedChannelEntry = this.dataSourceFactory;
            // Every item is loaded as HLS through the data source built in onCreate.
            HlsMediaSource.Factory sourceFactory = new HlsMediaSource.Factory(timedChannelEntry);
            builder.setMediaSourceFactory(sourceFactory);
            ExoPlayer exoPlayerImpl = this.player = builder.build();
            // The listener is attached once per created player.
            PlayerEventListener listener = new PlayerEventListener(this);
            exoPlayerImpl.addListener(listener);
        }
        getPlayerView().setPlayer(this.player);
        PlayerView controllerView = getPlayerView();
        if (controllerView != null) {
            controllerView.hideController();
        }
        // The on-screen playback controls are hidden and disabled; the activity's own key handlers
        // handle input.
        getPlayerView().setUseController(false);
        this.playJob = new PlayerChannelJob(0, urldatosp, this).launchIn(LifecycleOwnerKt.getLifecycleScope(this));
    }
}
