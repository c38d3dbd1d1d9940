/*
 * Holds one AdListTypeToken, given at construction, in a final field.
 */
package app.tracking;

public final class TrackerHolder {

    public final AdListTypeToken tracker;

    public TrackerHolder(AdListTypeToken tracker) {
        this.tracker = tracker;
    }
}
