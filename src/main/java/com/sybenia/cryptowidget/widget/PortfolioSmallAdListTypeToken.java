/*
 * Subclassing TypeToken captures ArrayList<Ad> as a runtime Type, which Gson needs to turn a JSON
 * array into a list of ads.
 */
package com.sybenia.cryptowidget.widget;

import com.sybenia.cryptowidget.models.entities.Ad;

import java.util.ArrayList;

class PortfolioSmallAdListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Ad>>
{
    public PortfolioSmallAdListTypeToken() { }
}
