package app.channel;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Runs one parsing job over a raw JSON response; kind picks the parse and the result type.
 */
public final class EpgFetcher extends K2.i_2 implements Q2.p_2 {
    public final int kind;
    public final String raw;

    public EpgFetcher(String raw, I2.c_2 completion, int kind) {
        super(completion);
        this.kind = kind;
        this.raw = raw;
    }

    /**
     * Builds a fresh instance for each run, carrying raw and kind over unchanged; any kind above 4
     * maps to 5.
     */
    @Override public I2.c_2 a(I2.c_2 completion, Object value) {
        switch (kind) {
            case 0: return new EpgFetcher(raw, completion, 0);
            case 1: return new EpgFetcher(raw, completion, 1);
            case 2: return new EpgFetcher(raw, completion, 2);
            case 3: return new EpgFetcher(raw, completion, 3);
            case 4: return new EpgFetcher(raw, completion, 4);
            default: return new EpgFetcher(raw, completion, 5);
        }
    }

    // kind selects how the raw JSON response is parsed
    @Override public Object b(Object obj) {
        try {
            switch (kind) {
                case 0: {
                    // Finds the programme airing right now that started earliest
                    com.bumptech.glide.d_2.U(obj);
                    // Read once, so every event is tested against the same instant.
                    long timeMillis = System.currentTimeMillis();
                    HomeProgramme homeProgramme = null;
                    B2.a_2 root = com.bumptech.glide.c_2.H(raw).a();
                    // An empty top-level array yields null rather than an error.
                    if (!root.e.isEmpty()) {
                        // Only the first element is read; a missing key along this path throws and
                        // aborts the whole parse.
                        B2.a_2 events = root.e(0).b().e("grilla").b().e("events_section").b().e("event_information").a();
                        ArrayList arrayList = new ArrayList<>();
                        ArrayList elements = events.e;
                        int size = elements.size();
                        for (int index = 0; index < size; index++) {
                            B2.b_2 element = (B2.b_2) elements.get(index);
                            HomeProgramme homeProgramme2 = null;
                            try {
                                B2.e_2 event = element.b();
                                String startText = event.e("start_time").d();
                                // A new formatter per event since SimpleDateFormat keeps mutable
                                // state; non-lenient so an out-of-range field like month 13 is
                                // rejected instead of rolled over.
                                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                                // Start times are read as Buenos Aires wall-clock time, whatever
                                // the device zone.
                                format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
                                format.setLenient(false);
                                Date parse = format.parse(startText);

                                String durationText = event.e("duration").d();
                                // Durations with more than three fields fail the size check below
                                // and are skipped.
                                Iterable parts = X2.d_2.e0(durationText, new String[]{":"}, 6);
                                ArrayList durationParts = new ArrayList<>(G2.i_2.a0(parts));
                                for (String s : (Iterable<String>) parts) {
                                    // A non-numeric field throws here, and the catch below drops
                                    // just that event.
                                    durationParts.add(Long.valueOf(Long.parseLong(s)));
                                }
                                // Duration must be hours:minutes:seconds
                                if (durationParts.size() == 3 && ((Number) durationParts.get(0)).longValue() >= 0 && 0 <= ((Number) durationParts.get(1)).longValue() && ((Number) durationParts.get(1)).longValue() < 60 && 0 <= ((Number) durationParts.get(2)).longValue() && ((Number) durationParts.get(2)).longValue() < 60) {
                                    Date date = new Date(parse.getTime() + (((Number) durationParts.get(0)).longValue() * 3600 + ((Number) durationParts.get(1)).longValue() * 60 + ((Number) durationParts.get(2)).longValue()) * 1000);
                                    String title = event.e("short_event_descriptor").b().e("event_name").d();
                                    // Start is inclusive and end exclusive, so a programme ending
                                    // exactly now is not current; a blank title is dropped too.
                                    if (timeMillis >= parse.getTime() && timeMillis < date.getTime() && title != null && !X2.d_2.a0(title)) {
                                        homeProgramme2 = new HomeProgramme(title, parse, date);
                                    }
                                }
                            }
                            catch (Exception unused) {
                            }
                            if (homeProgramme2 != null) {
                                arrayList.add(homeProgramme2);
                            }
                        }
                        Iterator it2 = arrayList.iterator();
                        Object next = null;
                        // Keeps the first of equal earliest starts, since only a strictly smaller
                        // start replaces it; no match gives null.
                        if (it2.hasNext()) {
                            next = it2.next();
                            if (it2.hasNext()) {
                                long time = ((HomeProgramme) next).start.getTime();
                                do {
                                    Object next2 = it2.next();
                                    long time2 = ((HomeProgramme) next2).start.getTime();
                                    if (time > time2) {
                                        next = next2;
                                        time = time2;
                                    }
                                } while (it2.hasNext());
                            }
                        }
                        homeProgramme = (HomeProgramme) next;
                    }
                    return homeProgramme;
                }
                case 1:
                    com.bumptech.glide.d_2.U(obj);
                    // Returns the parsed root cast to the object type, so a non-object root
                    // throws.
                    return (B2.e_2) com.bumptech.glide.c_2.H(raw);
                case 2:
                    com.bumptech.glide.d_2.U(obj);
                    return (B2.a_2) com.bumptech.glide.c_2.H(raw);
                case 3:
                    com.bumptech.glide.d_2.U(obj);
                    return com.bumptech.glide.d_2.E(raw);
                case 4:
                    com.bumptech.glide.d_2.U(obj);
                    // Takes the "stream" string of the first entry in "Items"; any missing level
                    // throws.
                    return com.bumptech.glide.c_2.H(raw).b().e("Items").a().e(0).b().e("stream").d();
                default: {
                    // Builds the full guide; any parse failure ends as an incomplete response
                    com.bumptech.glide.d_2.U(obj);
                    List result = null;
                    try {
                        B2.b_2 root = com.bumptech.glide.c_2.H(raw);
                        List elements;
                        if (root instanceof B2.a_2) {
                            // A root array is taken element by element; anything else goes through
                            // com.bumptech.glide.d_2.x.
                            elements = G2.g_2.k0(root.a());
                        }
                        else {
                            elements = com.bumptech.glide.d_2.x(root);
                        }
                        if (elements.isEmpty()) {
                            // An empty input is a valid, empty guide, not an error.
                            result = G2.o_2.e;
                        }
                        else {
                            ArrayList entries = new ArrayList<>();
                            boolean found = false;
                            Iterator it = elements.iterator();
                            while (it.hasNext()) {
                                B2.b_2 element = (B2.b_2) it.next();
                                if (element instanceof B2.e_2) {
                                    B2.e_2 container = element.b();
                                    // "grilla" may be an object, a JSON string, or absent
                                    B2.b_2 grid = container.e("grilla");
                                    if (grid instanceof B2.e_2) {
                                        container = grid.b();
                                    }
                                    else if (grid instanceof B2.g_2) {
                                        try {
                                            // "grilla" given as a string is parsed again as JSON;
                                            // failure skips only this element.
                                            container = com.bumptech.glide.c_2.H(grid.d()).b();
                                        } catch (Exception unused) {
                                            container = null;
                                        }
                                    }
                                    else if (!container.e.containsKey("events_section")) {
                                        container = null;
                                    }
                                    if (container != null) {
                                        B2.b_2 section = container.e("events_section");
                                        B2.e_2 sectionObject = section instanceof B2.e_2 ? section.b() : null;
                                        B2.b_2 information = sectionObject != null ? sectionObject.e("event_information") : null;
                                        List items;
                                        if (information instanceof B2.a_2) {
                                            items = G2.g_2.k0(information.a());
                                        }
                                        else if (information instanceof B2.e_2) {
                                            items = com.bumptech.glide.d_2.x(information);
                                        }
                                        else {
                                            // A missing or odd "event_information" gives no items,
                                            // yet the element still sets found.
                                            items = G2.o_2.e;
                                        }
                                        Iterator it2 = items.iterator();
                                        while (it2.hasNext()) {
                                            B2.b_2 item = (B2.b_2) it2.next();
                                            try {
                                                B2.e_2 event = item.b();
                                                // Fields are trimmed here, unlike the
                                                // current-programme path.
                                                String startText = X2.d_2.k0(event.e("start_time").d()).toString();
                                                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                                                format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
                                                format.setLenient(false);
                                                Date startDate = format.parse(startText);
                                                long time = startDate.getTime();
                                                String durationText = X2.d_2.k0(event.e("duration").d()).toString();
                                                Iterable parts = X2.d_2.f0(durationText, new char[]{':'});
                                                ArrayList arrayList = new ArrayList<>(G2.i_2.a0(parts));
                                                for (String s : (Iterable<String>) parts) {
                                                    arrayList.add(Long.valueOf(Long.parseLong(s)));
                                                }
                                                if (!(arrayList.size() == 3 && ((Number) arrayList.get(0)).longValue() >= 0 && 0 <= ((Number) arrayList.get(1)).longValue() && ((Number) arrayList.get(1)).longValue() < 60 && 0 <= ((Number) arrayList.get(2)).longValue() && ((Number) arrayList.get(2)).longValue() < 60)) {
                                                    throw new IllegalArgumentException("Failed requirement.");
                                                }
                                                long duration = (((Number) arrayList.get(0)).longValue() * 3600 + ((Number) arrayList.get(1)).longValue() * 60 + ((Number) arrayList.get(2)).longValue()) * 1000;
                                                // Zero-length events such as "00:00:00" are
                                                // rejected.
                                                if (duration <= 0L) {
                                                    throw new IllegalArgumentException("Failed requirement.");
                                                }
                                                B2.e_2 descriptor = event.e("short_event_descriptor").b();
                                                B2.b_2 nameElement = descriptor.e("event_name");
                                                String title = null;
                                                if (nameElement instanceof B2.g_2) {
                                                    String name = nameElement.d();
                                                    if (name != null) {
                                                        title = X2.d_2.k0(name).toString();
                                                    }
                                                }
                                                // Missing or non-string names become empty and are
                                                // then rejected as blank.
                                                if (title == null) {
                                                    title = "";
                                                }
                                                if (X2.d_2.a0(title)) {
                                                    throw new IllegalArgumentException("Failed requirement.");
                                                }
                                                B2.b_2 textElement = descriptor.e("text");
                                                // Description is optional and defaults to empty.
                                                String text = textElement instanceof B2.g_2 ? textElement.d() : null;
                                                if (text == null) {
                                                    text = "";
                                                }
                                                entries.add(new EpgEvent(time, time + duration, title, text));
                                            }
                                            catch (Exception unused) {
                                            }
                                        }
                                        // Set even when every event was dropped, so a recognised
                                        // but empty section yields an empty list instead of an
                                        // error.
                                        found = true;
                                    }
                                }
                            }
                            // No recognised section anywhere leaves result null, which ends as
                            // IOException below.
                            if (found) {
                                // Drops entries sharing the same start and end, then sorts
                                HashSet seen = new HashSet<>();
                                ArrayList unique = new ArrayList<>();
                                int size = entries.size();
                                for (int index = 0; index < size; index++) {
                                    EpgEvent epgEvent = (EpgEvent) entries.get(index);
                                    // The first event for a given start and end wins; later ones
                                    // with another title are discarded.
                                    if (seen.add(new F2.a_2(epgEvent.start, epgEvent.end))) {
                                        unique.add(epgEvent);
                                    }
                                }
                                result = G2.g_2.h0(unique, new MultiKeyComparator(7));
                            }
                        }
                    }
                    catch (Exception unused) {
                        result = null;
                    }
                    if (result == null) {
                        throw new IOException("Respuesta EPG incompleta");
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override public Object f(Object scope, Object completion) {
        // Copies the instance for this completion and runs it at once.
        return ((EpgFetcher) a((I2.c_2) completion, scope)).b(F2.f_2.c);
    }

    // Rethrows checked exceptions such as IOException from a method that declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
