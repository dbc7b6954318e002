/*
 * Immutable distance exposing display text; only this package constructs it.
 */
package com.velsarel.eschoolsolution.model;

public class Distance {
    public final String text;

    Distance(String text, int value) {
        this.text = text;
    }
}
