/*
 * Returns System.nanoTime converted to whole milliseconds as a boxed Long for every id; the
 * readings only mean something as differences.
 */
package app.channel;

import kotlin.jvm.functions.Function0;

// Monotonic clock reading in milliseconds.
public final class ClockMillis implements Function0 {
    public ClockMillis(int id) {
        this.id = id;
    }

    public final int id;

    @Override
    public final Object invoke() {
        switch (id) {
            case 0:
                // Integer division truncates, so 1,999,999 ns reads as 1 ms.
                return System.nanoTime() / 1000000L;
            default:
                return System.nanoTime() / 1000000L;
        }
    }
}
