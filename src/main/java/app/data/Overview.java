/*
 * Immutable holder for a header, a list of Section items, a ResponseWrapper footer and a title.
 * The constructor stores each reference as passed, so the list is shared with the caller rather
 * than copied.
 */
package app.data;

import java.util.Collections;
import java.util.List;

import app.dao.AdContentDao;

public final class Overview {

    public final Header header;
    public final java.util.List<Section> items;
    public final ResponseWrapper footer;
    public final String title;

    public Overview(
            Header header, java.util.List<Section> items, ResponseWrapper footer, String title) {
        this.header = header;
        this.items = items;
        this.footer = footer;
        this.title = title;
    }

    static {
        Collections.unmodifiableList((List) new AdContentDao(2).entries);
    }
}
