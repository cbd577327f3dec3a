/*
 * Cancellation callback for a blocking HTTP request: it interrupts the thread doing the request
 * and disconnects the connection held in connectionRef, if there is one.
 */
package app.channel;

import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Cancellation handler: interrupts the owning thread and closes the current
// HTTP connection on a separate daemon thread.
public final class RequestCancelHandler implements Function1 {
    public RequestCancelHandler(Thread thread, AtomicReference<HttpURLConnection> connectionRef) {
        this.thread = thread;
        this.connectionRef = connectionRef;
    }

    public final Thread thread;
    public final AtomicReference<HttpURLConnection> connectionRef;

    @Override
    public final Object invoke(Object obj) {
        final Throwable cause = (Throwable) obj;
        thread.interrupt();
        // getAndSet(null) hands out the connection at most once, so repeated calls disconnect it
        // only once.
        HttpURLConnection conn = connectionRef.getAndSet(null);
        if (conn != null) {
            // The disconnect runs on its own thread so invoke returns without waiting for it; as a
            // daemon, that thread does not hold up JVM exit.
            Thread closer = new Thread(conn::disconnect);
            closer.setDaemon(true);
            closer.setName("TVPlay-request-close");
            closer.start();
        }
        return Unit.INSTANCE;
    }
}
