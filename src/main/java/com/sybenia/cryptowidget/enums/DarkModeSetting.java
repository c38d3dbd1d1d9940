/*
 * Three-state dark mode value, with UNKNOWN alongside YES and NO.
 */
package com.sybenia.cryptowidget.enums;

public enum DarkModeSetting {
    YES, NO, UNKNOWN
}
