/*
 * Holds a coin's symbol, display name and a priority number; equality uses symbol and name,
 * hashing uses symbol only, and priority affects neither.
 */
package com.sybenia.cryptowidget.models.entities;

import java.util.Objects;

public class Coin {
    private String symbol;
    private String name;
    private int priority;

    //@formatter:off
    public Coin() {
        // Starts the symbol empty rather than null; name stays null until set.
        this.symbol = "";
    }
    //@formatter:on

    public Coin(String symbol, String name) {
        // Defaults priority to 0.
        this(symbol, name, 0);
    }

    public Coin(String symbol, String name, int priority) {
        this.symbol = symbol;
        this.name = name;
        this.priority = priority;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Coin coin = (Coin) o;
        // Priority is ignored, so the same coin with different priorities compares equal.
        return symbol.equals(coin.symbol) && name.equals(coin.name);
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public String getSymbol() {
        return this.symbol;
    }

    @Override
    public int hashCode() {
        return Objects.hash(symbol);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        // Joins symbol and name with a space: Coin("BTC", "Bitcoin") prints "BTC Bitcoin".
        return symbol + " " + name;
    }
}
