/*
 * Immutable pairing of a label with its list of Listing entries. Both references are stored as
 * passed, so the list is shared with the caller, not copied.
 */
package app.data;

import java.util.Collections;
import java.util.List;

import app.db.PortfolioDao;

public final class Section {

    public final String label;
    public final java.util.List<Listing> entries;

    public Section(String label, java.util.List<Listing> entries) {
        this.label = label;
        this.entries = entries;
    }

    static {
        Collections.unmodifiableList((List) new PortfolioDao(6).helper);
    }
}
