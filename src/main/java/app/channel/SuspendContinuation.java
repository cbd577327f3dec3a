package app.channel;

/**
 * Holds the state of SuspendLoader.load between suspensions.
 */
public final class SuspendContinuation extends K2.c_2 {

    public int savedInt2;
    public int savedInt4;
    public String savedText;
    public R2.i_2 savedRef1;
    public R2.i_2 savedRef2;
    public R2.i_2 savedRef3;
    public int savedInt1;
    public int savedInt3;
    public int labelBits;
    public final SuspendLoader owner;
    public Object result;

    public SuspendContinuation(SuspendLoader suspendLoader, K2.c_2 completion) {
        super(completion);
        this.owner = suspendLoader;
    }

    @Override
    public final Object b(Object value) throws Throwable {

        this.result = value;
        // Setting the sign bit tells load that it is being resumed, not called fresh.
        this.labelBits |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}
