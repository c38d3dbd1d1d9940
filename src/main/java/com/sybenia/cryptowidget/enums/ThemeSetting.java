/*
 * Theme choice: follow the system default, or force light or dark.
 */
package com.sybenia.cryptowidget.enums;

public enum ThemeSetting {
    SYSTEM_DEFAULT, LIGHT, DARK
}
