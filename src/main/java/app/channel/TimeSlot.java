package app.channel;

/**
 * A piece of the guide window for one row: a program clipped to the window, or a gap when program
 * is null.
 */
public final class TimeSlot {
    public final long start;
    public final long end;
    public final Program program;

    public TimeSlot(long start, long end, Program program) {
        this.start = start;
        this.end = end;
        this.program = program;
    }
}
