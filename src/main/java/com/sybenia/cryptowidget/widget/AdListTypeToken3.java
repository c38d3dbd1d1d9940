package com.sybenia.cryptowidget.widget;

import com.sybenia.cryptowidget.models.entities.Ad;

import java.util.ArrayList;

/**
 * Fixes the type argument ArrayList<Ad>. getViewsForAds reads it via getType().
 */
class AdListTypeToken3 extends com.google.gson.reflect.TypeToken<ArrayList<Ad>>
{
    public AdListTypeToken3() { }
}
