/*
 * Turns a raw JSON guide response into one of several results, chosen by kind when invoke runs:
 * the programme on air now, a parsed JSON object or array, the stream string of the first item, or
 * the whole sorted programme list. Nothing is parsed until invoke is called, so the fetcher can be
 * passed around as a Function0 and run wherever its caller decides. Event start times are read
 * with a strict yyyy/MM/dd HH:mm:ss pattern in the Buenos Aires time zone, and durations as
 * hours:minutes:seconds text. Failures leave invoke as the original exception, checked or
 * unchecked, through sneakyThrow.
 */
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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

/**
 * Kinds 0 to 4 each pick their own parser; any other kind, negative or above 4, builds the full
 * guide.
 */
public final class EpgFetcher implements Function0<Object> {
    public final int kind;
    /**
     * The raw text is parsed again on every invoke, so calling twice repeats the work and, for
     * kind 0, reads the clock again.
     */
    public final String raw;

    public EpgFetcher(String raw, int kind) {
        this.kind = kind;
        this.raw = raw;
    }

    // kind selects how the raw JSON response is parsed
    @Override public Object invoke() {
        // One outer catch covers every branch, so Gson errors reach the caller unchanged. A
        // missing key makes get return null and the next call throw NullPointerException, and a
        // wrong element type throws IllegalStateException.
        try {
            switch (kind) {
                case 0: {
                    // Finds the programme airing right now that started earliest
                    // Read once, so every event is tested against the same instant.
                    long timeMillis = System.currentTimeMillis();
                    HomeProgramme homeProgramme = null;
                    // An empty top-level array yields null, while a root that is not an array
                    // throws from getAsJsonArray.
                    JsonArray root = JsonParser.parseString(raw).getAsJsonArray();
                    if (!root.isEmpty()) {
                        // Only the first element's grilla, events_section and event_information
                        // path is read, and with no per-event catch around it, a missing step ends
                        // the whole call.
                        JsonArray events = root.get(0).getAsJsonObject().get("grilla").getAsJsonObject().get("events_section").getAsJsonObject().get("event_information").getAsJsonArray();
                        ArrayList arrayList = new ArrayList<>();
                        List elements = events.asList();
                        int size = elements.size();
                        for (int index = 0; index < size; index++) {
                            JsonElement element = (JsonElement) elements.get(index);
                            HomeProgramme homeProgramme2 = null;
                            // Any failure within one event, such as a bad date, a non-numeric
                            // duration part or a missing title, leaves homeProgramme2 null, so
                            // only that event is skipped.
                            try {
                                JsonObject event = element.getAsJsonObject();
                                String startText = event.get("start_time").getAsString();
                                // A new formatter is made for each event, and non-lenient parsing
                                // makes out-of-range fields such as month 13 throw instead of
                                // rolling over.
                                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                                format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
                                format.setLenient(false);
                                Date parse = format.parse(startText);

                                String durationText = event.get("duration").getAsString();
                                // "01:30:00" splits into 1, 30 and 0; nothing is trimmed here, so
                                // a part such as " 30" or "1.5" makes parseLong throw.
                                Iterable parts = StringsKt.split(durationText, new String[]{":"}, false, 0);
                                ArrayList durationParts = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                                for (String s : (Iterable<String>) parts) {
                                    durationParts.add(Long.valueOf(Long.parseLong(s)));
                                }
                                // Duration must be hours:minutes:seconds
                                if (durationParts.size() == 3 && ((Number) durationParts.get(0)).longValue() >= 0 && 0 <= ((Number) durationParts.get(1)).longValue() && ((Number) durationParts.get(1)).longValue() < 60 && 0 <= ((Number) durationParts.get(2)).longValue() && ((Number) durationParts.get(2)).longValue() < 60) {
                                    // For "01:30:00" the end is start + (1*3600 + 30*60 + 0) *
                                    // 1000 = start + 5,400,000 ms. Hours have no upper bound, so
                                    // "25:00:00" is accepted.
                                    Date date = new Date(parse.getTime() + (((Number) durationParts.get(0)).longValue() * 3600 + ((Number) durationParts.get(1)).longValue() * 60 + ((Number) durationParts.get(2)).longValue()) * 1000);
                                    String title = event.get("short_event_descriptor").getAsJsonObject().get("event_name").getAsString();
                                    // The start is inclusive and the end exclusive, so a programme
                                    // ending exactly now is not current and a zero-length one
                                    // never matches.
                                    if (timeMillis >= parse.getTime() && timeMillis < date.getTime() && title != null && !StringsKt.isBlank(title)) {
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
                        // A linear scan for the earliest start. The strict > keeps the first of
                        // equal starts, and an empty list leaves next null.
                        Iterator it2 = arrayList.iterator();
                        Object next = null;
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
                    // Null means no event is on air now or the root array was empty.
                    return homeProgramme;
                }
                case 1:
                    // A root of another JSON type fails this cast with ClassCastException.
                    return (JsonObject) JsonParser.parseString(raw);
                case 2:
                    return (JsonArray) JsonParser.parseString(raw);
                case 3:
                    return com.bumptech.glide.d_2.E(raw);
                case 4:
                    // An empty Items array throws IndexOutOfBoundsException from get(0).
                    return JsonParser.parseString(raw).getAsJsonObject().get("Items").getAsJsonArray().get(0).getAsJsonObject().get("stream").getAsString();
                default: {
                    // Builds the full guide; any parse failure ends as an incomplete response
                    List result = null;
                    // Every exception inside this block becomes a null result, which is then
                    // reported as the incomplete-response IOException in place of the original
                    // cause.
                    try {
                        JsonElement root = JsonParser.parseString(raw);
                        List elements;
                        if (root instanceof JsonArray) {
                            // A root array is taken element by element; anything else is taken as the
                            // only element.
                            elements = CollectionsKt.toList(root.getAsJsonArray());
                        }
                        else {
                            elements = CollectionsKt.listOf(root);
                        }
                        // An empty root array returns an empty list without error, unlike a root
                        // with no usable guide, which throws.
                        if (elements.isEmpty()) {
                            result = CollectionsKt.emptyList();
                        }
                        else {
                            ArrayList entries = new ArrayList<>();
                            // found becomes true once any element yields a guide container, even
                            // one with no valid events; if none does, result stays null and the
                            // call throws.
                            boolean found = false;
                            Iterator it = elements.iterator();
                            while (it.hasNext()) {
                                JsonElement element = (JsonElement) it.next();
                                if (element instanceof JsonObject) {
                                    JsonObject container = element.getAsJsonObject();
                                    // "grilla" may be an object, a JSON string, or absent
                                    JsonElement grid = container.get("grilla");
                                    // When grilla is missing, null or an array, the element itself
                                    // is used only if it carries its own events_section.
                                    if (grid instanceof JsonObject) {
                                        container = grid.getAsJsonObject();
                                    }
                                    else if (grid instanceof JsonPrimitive) {
                                        try {
                                            // A string grilla whose text does not parse to a JSON
                                            // object drops this element silently.
                                            container = JsonParser.parseString(grid.getAsString()).getAsJsonObject();
                                        } catch (Exception unused) {
                                            container = null;
                                        }
                                    }
                                    else if (!container.has("events_section")) {
                                        container = null;
                                    }
                                    if (container != null) {
                                        JsonElement section = container.get("events_section");
                                        // A missing or non-object events_section gives no items,
                                        // but the element still counts as found.
                                        JsonObject sectionObject = section instanceof JsonObject ? section.getAsJsonObject() : null;
                                        JsonElement information = sectionObject != null ? sectionObject.get("event_information") : null;
                                        List items;
                                        // An array contributes each of its events, a single object
                                        // counts as one event, and anything else gives none.
                                        if (information instanceof JsonArray) {
                                            items = CollectionsKt.toList(information.getAsJsonArray());
                                        }
                                        else if (information instanceof JsonObject) {
                                            items = CollectionsKt.listOf(information);
                                        }
                                        else {
                                            items = CollectionsKt.emptyList();
                                        }
                                        Iterator it2 = items.iterator();
                                        while (it2.hasNext()) {
                                            JsonElement item = (JsonElement) it2.next();
                                            // Each failed requirement or parse error drops only
                                            // this event, not the guide.
                                            try {
                                                JsonObject event = item.getAsJsonObject();
                                                // Unlike kind 0, the start, duration and name texts
                                                // are trimmed before parsing.
                                                String startText = StringsKt.trim((CharSequence) event.get("start_time").getAsString()).toString();
                                                DateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
                                                format.setTimeZone(TimeZone.getTimeZone("America/Argentina/Buenos_Aires"));
                                                format.setLenient(false);
                                                Date startDate = format.parse(startText);
                                                long time = startDate.getTime();
                                                String durationText = StringsKt.trim((CharSequence) event.get("duration").getAsString()).toString();
                                                Iterable parts = StringsKt.split(durationText, new char[]{':'}, false, 0);
                                                ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                                                for (String s : (Iterable<String>) parts) {
                                                    arrayList.add(Long.valueOf(Long.parseLong(s)));
                                                }
                                                if (!(arrayList.size() == 3 && ((Number) arrayList.get(0)).longValue() >= 0 && 0 <= ((Number) arrayList.get(1)).longValue() && ((Number) arrayList.get(1)).longValue() < 60 && 0 <= ((Number) arrayList.get(2)).longValue() && ((Number) arrayList.get(2)).longValue() < 60)) {
                                                    throw new IllegalArgumentException("Failed requirement.");
                                                }
                                                // "00:45:30" gives (0*3600 + 45*60 + 30) * 1000 =
                                                // 2,730,000 ms.
                                                long duration = (((Number) arrayList.get(0)).longValue() * 3600 + ((Number) arrayList.get(1)).longValue() * 60 + ((Number) arrayList.get(2)).longValue()) * 1000;
                                                // "00:00:00" passes the range check above but is
                                                // rejected here as zero length.
                                                if (duration <= 0L) {
                                                    throw new IllegalArgumentException("Failed requirement.");
                                                }
                                                JsonObject descriptor = event.get("short_event_descriptor").getAsJsonObject();
                                                JsonElement nameElement = descriptor.get("event_name");
                                                String title = null;
                                                // A name that is absent or not a primitive becomes
                                                // an empty title and then fails the blank check
                                                // below.
                                                if (nameElement instanceof JsonPrimitive) {
                                                    String name = nameElement.getAsString();
                                                    if (name != null) {
                                                        title = StringsKt.trim((CharSequence) name).toString();
                                                    }
                                                }
                                                if (title == null) {
                                                    title = "";
                                                }
                                                if (StringsKt.isBlank(title)) {
                                                    throw new IllegalArgumentException("Failed requirement.");
                                                }
                                                JsonElement textElement = descriptor.get("text");
                                                // The description is optional and defaults to an
                                                // empty string.
                                                String text = textElement instanceof JsonPrimitive ? textElement.getAsString() : null;
                                                if (text == null) {
                                                    text = "";
                                                }
                                                // Start and end are passed as epoch milliseconds,
                                                // the end being start plus duration.
                                                entries.add(new Program(time, time + duration, title, text));
                                            }
                                            catch (Exception unused) {
                                            }
                                        }
                                        found = true;
                                    }
                                }
                            }
                            if (found) {
                                // Drops entries sharing the same start and end, then sorts
                                HashSet seen = new HashSet<>();
                                ArrayList unique = new ArrayList<>();
                                int size = entries.size();
                                for (int index = 0; index < size; index++) {
                                    Program epgEvent = (Program) entries.get(index);
                                    // The first event seen for each start and end pair is kept,
                                    // whatever its title, and later ones with the same times are
                                    // dropped.
                                    if (seen.add(new kotlin.Pair(epgEvent.start, epgEvent.end))) {
                                        unique.add(epgEvent);
                                    }
                                }
                                // sortedWith returns a new list ordered by MultiKeyComparator kind
                                // 7, and the unique list is left as it is.
                                result = CollectionsKt.sortedWith(unique, new MultiKeyComparator(7));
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
            // The caught throwable is rethrown itself, not wrapped, so a caller can catch the same
            // IOException thrown above.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions such as IOException from a method that declares none
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so nothing is checked and the original throwable is
        // thrown; the declared return is never reached.
        throw (T) thrown;
    }
}
