/*
 * Holds one language variant of an ad: a link, an image URL, text, a local downloaded image path
 * and an update id. Ad picks among variants by the language field and writes adId from its own id.
 */
package com.sybenia.cryptowidget.models.entities;

import java.util.Objects;

public class AdContent {
    private String adId;

    /**
     * Null means unlabelled, which Ad accepts as a fallback just like "en".
     */
    private String language;

    private String url;

    private String imageUrl;

    private String text;

    private String downloadedImagePath;

    /**
     * Left out of equals and hashCode.
     */
    private String updateId;

    /**
     * Compares six fields, all but updateId; downloadedImagePath is included, so two variants
     * differing only in a local file path are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdContent adContent = (AdContent) o;

        return Objects.equals(adId, adContent.adId) && Objects.equals(language, adContent.language) && Objects.equals(url, adContent.url) && Objects.equals(imageUrl, adContent.imageUrl) && Objects.equals(text, adContent.text) && Objects.equals(downloadedImagePath, adContent.downloadedImagePath);
    }

    public String getAdId() {
        return adId;
    }

    public String getDownloadedImagePath() {
        return downloadedImagePath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLanguage() {
        return language;
    }

    public String getText() {
        return text;
    }

    public String getUpdateId() {
        return updateId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Hashes on adId alone, which stays consistent with equals because equal variants share adId;
     * every variant of one ad therefore has the same hash and is told apart only by equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(adId);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setDownloadedImagePath(String downloadedImagePath) {
        this.downloadedImagePath = downloadedImagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "AdContent{" +
                "adId='" + adId + '\'' +
                ", language='" + language + '\'' +
                ", url='" + url + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", text='" + text + '\'' +
                ", downloadedImagePath='" + downloadedImagePath + '\'' +
                ", updateId=" + updateId +
                '}';
    }
}
