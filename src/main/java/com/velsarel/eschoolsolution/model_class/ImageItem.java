package com.velsarel.eschoolsolution.model_class;

/**
 * One grid cell of a gallery album: the picture url and its caption.
 */
public class ImageItem {
    private final String image, title;

    public ImageItem(String image, String title) {
        this.image = image;
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
