/*
 * Immutable wrapper that holds a single Payload, fixed once by the constructor.
 */
package app.data;

import app.core.DaoProvider;

public final class ResponseWrapper {

    public final Payload payload;

    public ResponseWrapper(Payload payload) {
        this.payload = payload;
    }

    static {
        new DaoProvider(22);
    }
}
