/*
 * One Comparator class whose kind picks the element type and the sort key: tile ids, numeric map
 * keys, EPG item start dates, the "numero" field of JSON objects, channel ids or program start
 * values. Numeric keys that fail to parse become Integer.MAX_VALUE and so sort after every number.
 * Casting to the wrong element type for the kind throws ClassCastException.
 */
package app.channel;

import java.util.Comparator;
import java.util.Map;

import com.google.gson.JsonElement;
import com.seldenor.software.tvplaymain.TileItem;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

// Ordena por número de canal, clave numérica, fecha de inicio o posición según el tipo.
public final class MultiKeyComparator implements Comparator {
    /**
     * 0 and 1 order TileItem by id, 2 and 5 order Map.Entry by key, 3 orders EpgItem, 4 orders
     * JsonElement, 6 orders Channel, and 7 or anything else orders Program.
     */
    private final int kind;

    public MultiKeyComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object t, Object t2) {
        switch (this.kind) {
            case 0:
                {
                    Integer number = StringsKt.toIntOrNull(((TileItem) t).getId());
                    // Example: ids "12", "3" and "abc" sort as 3, 12, abc, because "abc" becomes
                    // MAX_VALUE. A real id equal to MAX_VALUE ties with unparsed ones.
                    int value = number != null ? number.intValue() : Integer.MAX_VALUE;
                    Integer otherNumber = StringsKt.toIntOrNull(((TileItem) t2).getId());
                    return ComparisonsKt.compareValues(value, otherNumber != null ? otherNumber.intValue() : Integer.MAX_VALUE);
                }
            case 1:
                {
                    // Gives the same ordering as kind 0, using boxed Integers instead of ints.
                    Integer num = Integer.MAX_VALUE;
                    Integer number = StringsKt.toIntOrNull(((TileItem) t).getId());
                    if (number == null) {
                        number = num;
                    }
                    Integer otherNumber = StringsKt.toIntOrNull(((TileItem) t2).getId());
                    if (otherNumber != null) {
                        num = otherNumber;
                    }
                    return ComparisonsKt.compareValues(number, num);
                }
            case 2:
                {
                    // Map keys must be Strings; "10" sorts after "9" numerically, not as text.
                    Integer key = StringsKt.toIntOrNull((String) ((Map.Entry) t).getKey());
                    int value = key != null ? key.intValue() : Integer.MAX_VALUE;
                    Integer otherKey = StringsKt.toIntOrNull((String) ((Map.Entry) t2).getKey());
                    return ComparisonsKt.compareValues(value, otherKey != null ? otherKey.intValue() : Integer.MAX_VALUE);
                }
            case 3:
                // Compares the epoch milliseconds of each item's start Date.
                return ComparisonsKt.compareValues(((EpgItem) t).start.getTime(), ((EpgItem) t2).start.getTime());
            case 4:
                {
                    // Reads the "numero" property as a string and then parses it like the other
                    // numeric keys.
                    String text = ((JsonElement) t).getAsJsonObject().get("numero").getAsString();
                    Intrinsics.checkNotNullExpressionValue(text, "getAsString(...)");
                    Integer number = StringsKt.toIntOrNull(text);
                    int value = number != null ? number.intValue() : Integer.MAX_VALUE;
                    String otherText = ((JsonElement) t2).getAsJsonObject().get("numero").getAsString();
                    Intrinsics.checkNotNullExpressionValue(otherText, "getAsString(...)");
                    Integer otherNumber = StringsKt.toIntOrNull(otherText);
                    return ComparisonsKt.compareValues(value, otherNumber != null ? otherNumber.intValue() : Integer.MAX_VALUE);
                }
            case 5:
                {
                    // Same ordering as kind 2.
                    Integer key = StringsKt.toIntOrNull((String) ((Map.Entry) t).getKey());
                    int value = key != null ? key.intValue() : Integer.MAX_VALUE;
                    Integer otherKey = StringsKt.toIntOrNull((String) ((Map.Entry) t2).getKey());
                    return ComparisonsKt.compareValues(value, otherKey != null ? otherKey.intValue() : Integer.MAX_VALUE);
                }
            case 6:
                // compareValues puts null before any non-null value.
                return ComparisonsKt.compareValues(((Channel) t).id, ((Channel) t2).id);
            case 7:
                return ComparisonsKt.compareValues(((Program) t).start, ((Program) t2).start);
            // Any unknown kind orders by Program start, the same as kind 7.
            default:
                return ComparisonsKt.compareValues(((Program) t).start, ((Program) t2).start);
        }
    }
}
