// Compile stand-in for com.google.android.gms.gcm.OneoffTask of play-services-gcm (not served).
// Only the member the app calls; the real class builds the task and fills the bundle itself.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class OneoffTask {

    /**
     * Writes the task's tag, service, constraints, retry strategy, extras and window into bundle.
     */
    public void toBundle(Bundle bundle) {
        throw new UnsupportedOperationException("play-services-gcm stand-in");
    }
}
