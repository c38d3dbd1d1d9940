/*
 * Subclassing TypeToken captures ArrayList<Ad> as a runtime Type; PriceWidget.getViewsForAds uses
 * it to parse CONFIG_ADS.
 */
package com.sybenia.cryptowidget.widget;

import com.sybenia.cryptowidget.models.entities.Ad;

import java.util.ArrayList;

class PriceWidgetAdListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Ad>>
{
    public PriceWidgetAdListTypeToken() { }
}
