/*
 * Immutable duration exposing display text; only this package constructs it.
 */
package com.velsarel.eschoolsolution.model;

public class Duration {
    public final String text;

    Duration(String text, int value) {
        this.text = text;
    }
}
