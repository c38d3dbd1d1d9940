/*
 * Models an ad with a set of AdContent language variants and picks the one to show. The
 * constructor flattens an AdWithAdContents pair and writes the ad's id onto each variant. Each
 * content getter reads the language saved in shared preferences through Preferences. It then
 * resolves a variant by exact match, then English or unlabelled, then the first element, and
 * returns null when none exists. Equality and hashing use the seven scalar fields, never the
 * contents.
 */
package com.sybenia.cryptowidget.models.entities;

import android.util.Log;

import com.sybenia.cryptowidget.R;
import com.sybenia.cryptowidget.enums.AdType;

import java.util.Date;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import alarm.Preferences;

public class Ad {
    private static final String TAG = "Ad";

    private String id;
    private int seconds;
    private AdType typeOfWidget;
    private String targetCoin;
    private Date startDate;
    private Date endDate;
    private Date created;

    /**
     * While null, every content getter returns null and setDownloadedImagePath does nothing.
     */
    private Set<AdContent> contents;

    //@formatter:off
    public Ad() {}
    //@formatter:on

    public Ad(AdWithAdContents adWithAdContents) {
        // Scalar fields come from the wrapped ad, but contents come from the wrapper, not from the
        // wrapped ad's own field.
        Ad ad = adWithAdContents.ad;

        this.id = ad.id;
        this.seconds = ad.seconds;
        this.typeOfWidget = ad.typeOfWidget;
        this.targetCoin = ad.targetCoin;
        this.startDate = ad.startDate;
        this.endDate = ad.endDate;
        this.created = ad.created;

        this.contents = adWithAdContents.contents;

        // Writes this ad's id into each variant, which AdContent hashes on alone; a null set stays
        // null.
        if (this.contents != null) {
            for (AdContent content : this.contents) {
                content.setAdId(this.id);
            }
        }
    }

    // uses the language stored in the app's preferences
    private AdContent getContentForLanguage() {
        // The stored language defaults to null when unset; a null language matches no variant, so
        // lookup falls through to the English or unlabelled one.
        String prefKeyLanguage = Preferences.context.getString(R.string.prefkey_language);
        String language = Preferences.sharedPreferences.getString(prefKeyLanguage, null);

        return getContentForLanguage(language);
    }

    /**
     * A single variant is returned whatever its language; otherwise the first exact match wins,
     * then the first with language "en" or null, then getFirstContent. Example: variants {de, en,
     * fr} with "es" yield en, and with "fr" yield fr. An empty set ends in getFirstContent, which
     * returns null. "First" follows the set's iteration order.
     */
    private AdContent getContentForLanguage(String language) {
        if (contents == null) {
            return null;
        }

        // only one AdContent available, no need for checking language
        if (this.contents.size() == 1) {
            return this.contents.iterator().next();
        }

        // Ad has several AdContents, check if there are any for the given language
        Stream<AdContent> filteredStream = this.contents.stream().filter(content -> matchesLanguage(language, content));
        Optional<AdContent> optionalAdContent = filteredStream.findFirst();

        // there is an AdContent matching the given language!
        if (optionalAdContent.isPresent()) {
            return optionalAdContent.get();
        }

        // no language matched! fallback to "English" or any AdContent with unspecified language, else the first one
        return this.contents.stream().filter(Ad::isEnglishOrUnspecified).findFirst().orElseGet(() -> getFirstContent(this));
    }

    /**
     * Case-sensitive; a variant without a language never matches, even when the requested language
     * is null too.
     */
    public static boolean matchesLanguage(String language, AdContent content) {
        return content.getLanguage() != null && content.getLanguage().equals(language);
    }

    /**
     * Only lowercase "en" counts as English.
     */
    public static boolean isEnglishOrUnspecified(AdContent content) {
        return content.getLanguage() == null || content.getLanguage().equals("en");
    }

    /**
     * Logs the ad and returns null when its contents are null or empty.
     */
    public static AdContent getFirstContent(Ad ad) {
        if (ad.contents == null || ad.contents.isEmpty()) {
            Log.e(TAG, "No contents for Ad: " + ad);
            return null;
        }

        return ad.contents.iterator().next();
    }

    /**
     * Checks the same seven fields as hashCode, so equal ads hash alike; contents are ignored. id
     * is compared with its own equals and must be non-null on the receiver.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Ad ad = (Ad) o;

        return seconds == ad.seconds && id.equals(ad.id) && Objects.equals(typeOfWidget, ad.typeOfWidget) && Objects.equals(targetCoin, ad.targetCoin) && Objects.equals(startDate, ad.startDate) && Objects.equals(endDate, ad.endDate) && Objects.equals(created, ad.created);
    }

    /**
     * Each content getter redoes the preference read and lookup per call, so a changed language
     * takes effect without rebuilding the ad.
     */
    public String getAdContentImageUrl() {
        AdContent contentForLanguage = getContentForLanguage();

        if (contentForLanguage == null) {
            return null;
        }

        return contentForLanguage.getImageUrl();
    }

    public String getAdContentText() {
        AdContent contentForLanguage = getContentForLanguage();

        if (contentForLanguage == null) {
            return null;
        }

        return contentForLanguage.getText();
    }

    public Set<AdContent> getContents() {
        return contents;
    }

    public Date getCreated() {
        return created;
    }

    public String getDownloadedImagePath() {
        AdContent contentForLanguage = getContentForLanguage();

        if (contentForLanguage == null) {
            return null;
        }

        return contentForLanguage.getDownloadedImagePath();
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getId() {
        return id;
    }

    public int getSeconds() {
        return seconds;
    }

    public Date getStartDate() {
        return startDate;
    }

    public String getTargetCoin() {
        return targetCoin;
    }

    public AdType getTypeOfWidget() {
        return typeOfWidget;
    }

    public String getUrl() {
        AdContent contentForLanguage = getContentForLanguage();

        if (contentForLanguage == null) {
            return null;
        }

        return contentForLanguage.getUrl();
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, seconds, typeOfWidget, targetCoin, startDate, endDate, created);
    }

    public void setContents(Set<AdContent> contents) {
        this.contents = contents;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Uses the given language rather than preferences, but with the same fallback, so without an
     * exact match the path is written to the English, unlabelled or first variant; no variant
     * means no write.
     */
    public void setDownloadedImagePath(String downloadedImagePath, String language) {
        AdContent contentForLanguage = getContentForLanguage(language);

        if (contentForLanguage == null) {
            return;
        }

        contentForLanguage.setDownloadedImagePath(downloadedImagePath);
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setTargetCoin(String targetCoin) {
        this.targetCoin = targetCoin;
    }

    public void setTypeOfWidget(AdType typeOfWidget) {
        this.typeOfWidget = typeOfWidget;
    }

    @Override
    public String toString() {
        return "Ad{" +
                "id='" + id + '\'' +
                ", seconds=" + seconds +
                ", typeOfWidget=" + typeOfWidget +
                ", targetCoin='" + targetCoin + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", created=" + created +
                ", contents=" + contents +
                '}';
    }
}
