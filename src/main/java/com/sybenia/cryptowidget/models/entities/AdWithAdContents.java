package com.sybenia.cryptowidget.models.entities;

import java.util.Set;

/**
 * Holds an {@link Ad} and its associated {@link AdContent}s.
 */
public class AdWithAdContents{
    /**
     * The Ad constructor reads contents from here, not from ad.getContents().
     */
    public Ad ad;

    public Set<AdContent> contents;

    public AdWithAdContents(Ad ad, Set<AdContent> contents) {
        this.ad = ad;
        this.contents = contents;
    }
}
