package app.channel;

import java.util.Comparator;
import java.util.Map;

import intrinsics.Checks;
import records.Record;
import text.Numbers;

// Ordena por número de canal, clave numérica, fecha de inicio o posición según el tipo.
public final class MultiKeyComparator implements Comparator {
    /**
     * kind fixes the element type expected. Comparing other types throws ClassCastException.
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
                    Integer number = Numbers.toIntOrNull(((ChannelInfo) t).number);
                    // Non-numeric numbers sort as Integer.MAX_VALUE, after all numeric ones. For
                    // example "12", "abc", "3" sort as 3, 12, abc.
                    int value = number != null ? number.intValue() : Integer.MAX_VALUE;
                    Integer otherNumber = Numbers.toIntOrNull(((ChannelInfo) t2).number);
                    return com.bumptech.glide.c_2.d(value, otherNumber != null ? otherNumber.intValue() : Integer.MAX_VALUE);
                }
            case 1:
                {
                    // This uses the same ordering as kind 0, computed with boxed Integers.
                    Integer num = Integer.MAX_VALUE;
                    Integer number = Numbers.toIntOrNull(((ChannelInfo) t).number);
                    if (number == null) {
                        number = num;
                    }
                    Integer otherNumber = Numbers.toIntOrNull(((ChannelInfo) t2).number);
                    if (otherNumber != null) {
                        num = otherNumber;
                    }
                    return com.bumptech.glide.c_2.d(number, num);
                }
            case 2:
                {
                    // Map keys are parsed the same way, so entries with non-numeric keys go last.
                    Integer key = Numbers.toIntOrNull((String) ((Map.Entry) t).getKey());
                    int value = key != null ? key.intValue() : Integer.MAX_VALUE;
                    Integer otherKey = Numbers.toIntOrNull((String) ((Map.Entry) t2).getKey());
                    return com.bumptech.glide.c_2.d(value, otherKey != null ? otherKey.intValue() : Integer.MAX_VALUE);
                }
            case 3:
                // Items are ordered by start time in milliseconds.
                return com.bumptech.glide.c_2.d(((EpgItem) t).start.getTime(), ((EpgItem) t2).start.getTime());
            case 4:
                {
                    // The "numero" field must exist, and its string value is checked for non-null
                    // before parsing.
                    String text = ((Record) t).fields().get("numero").getAsString();
                    Checks.checkNotNullExpressionValue(text, "getAsString(...)");
                    Integer number = Numbers.toIntOrNull(text);
                    int value = number != null ? number.intValue() : Integer.MAX_VALUE;
                    String otherText = ((Record) t2).fields().get("numero").getAsString();
                    Checks.checkNotNullExpressionValue(otherText, "getAsString(...)");
                    Integer otherNumber = Numbers.toIntOrNull(otherText);
                    return com.bumptech.glide.c_2.d(value, otherNumber != null ? otherNumber.intValue() : Integer.MAX_VALUE);
                }
            case 5:
                {
                    Integer key = Numbers.toIntOrNull((String) ((Map.Entry) t).getKey());
                    int value = key != null ? key.intValue() : Integer.MAX_VALUE;
                    Integer otherKey = Numbers.toIntOrNull((String) ((Map.Entry) t2).getKey());
                    return com.bumptech.glide.c_2.d(value, otherKey != null ? otherKey.intValue() : Integer.MAX_VALUE);
                }
            case 6:
                return com.bumptech.glide.c_2.d(((Channel) t).position, ((Channel) t2).position);
            case 7:
                return com.bumptech.glide.c_2.d(((Program) t).order, ((Program) t2).order);
            // Any unknown kind orders by Program order, the same as kind 7.
            default:
                return com.bumptech.glide.c_2.d(((Program) t).order, ((Program) t2).order);
        }
    }
}
