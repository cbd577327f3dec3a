/*
 * IOException that carries an HTTP status code; status 404 gives the message "Error HTTP: 404".
 */
package app.channel;

import java.io.IOException;

public final class HttpErrorException extends IOException {
    public final int statusCode;

    public HttpErrorException(int statusCode) {
        super("Error HTTP: " + statusCode);
        this.statusCode = statusCode;
    }
}
