/*
 * Mutable row model pairing a display name with two int ids, one for a drawable image and one for
 * a function, with a getter and setter for each.
 */
package com.velsarel.eschoolsolution.model_class;

public class StudentModelClass {
    private String nameText;
    private int drawableIdImage, idFunction;

    /**
     * Stores the three values as given, with no checks on any of them.
     */
    public StudentModelClass(String nameText, int drawableIdImage, int idFunction) {
        this.nameText = nameText;
        this.drawableIdImage = drawableIdImage;
        this.idFunction = idFunction;
    }

    public String getNameText() {
        return nameText;
    }

    public void setNameText(String nameText) {
        this.nameText = nameText;
    }

    public int getDrawableIdImage() {
        return drawableIdImage;
    }

    public void setDrawableIdImage(int drawableIdImage) {
        this.drawableIdImage = drawableIdImage;
    }

    public int getIdFunction() {
        return idFunction;
    }

    public void setIdFunction(int idFunction) {
        this.idFunction = idFunction;
    }
}
