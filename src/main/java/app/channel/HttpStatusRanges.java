/*
 * Holds one fixed list of six IntRange values, built when the class loads; each range includes
 * both ends, so 3..25 covers 23 codes.
 */
package app.channel;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

public abstract class HttpStatusRanges {
    public static final List ranges = CollectionsKt.listOf(new IntRange[]{
            new IntRange(3, 25), new IntRange(100, 132), new IntRange(200, 205), new IntRange(300, 304),
            new IntRange(401, 408), new IntRange(701, 705)
    });
}
