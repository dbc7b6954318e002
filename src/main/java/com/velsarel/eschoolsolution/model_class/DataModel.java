package com.velsarel.eschoolsolution.model_class;

/**
 * One gallery album row: its name (the album url), its caption (version), its position in the
 * list and its thumbnail url.
 */
public class DataModel {
    private final String name, version, image;
    private final int id;

    public DataModel(String name, String version, int id, String image) {
        this.name = name;
        this.version = version;
        this.id = id;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getImage() {
        return image;
    }
}
