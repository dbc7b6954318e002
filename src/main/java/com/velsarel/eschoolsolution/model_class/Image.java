package com.velsarel.eschoolsolution.model_class;

/**
 * A gallery picture; only its medium-size url is kept.
 */
public class Image {
    private String medium;

    public void setMedium(String medium) {
        this.medium = medium;
    }
}
