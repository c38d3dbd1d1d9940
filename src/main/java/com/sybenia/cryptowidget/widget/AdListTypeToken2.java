package com.sybenia.cryptowidget.widget;

import com.sybenia.cryptowidget.models.entities.Ad;

import java.util.ArrayList;

/**
 * Fixes the type argument ArrayList<Ad> of its superclass. It holds no state.
 */
class AdListTypeToken2 extends m5.a_2<ArrayList<Ad>>
{
    public AdListTypeToken2() { }
}
