/*
 * Exposes a clip's description, payload, content and image URIs, plus release.
 */
package app.clip;

import android.content.ClipDescription;
import android.net.Uri;

public interface ClipSource {

    ClipDescription getClipDescription();
    Object getPayload();
    Uri getContentUri();
    Uri getImageUri();
    void release();

}
