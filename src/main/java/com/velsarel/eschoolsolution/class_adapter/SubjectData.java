/*
 * Immutable record of a subject's name, link and int image value, each set once by the
 * constructor.
 */
package com.velsarel.eschoolsolution.class_adapter;

public class SubjectData {
    public final String SubjectName;
    public final String Link;
    public final int Image;

    public SubjectData(String subjectName, String link, int image){
            this.SubjectName=subjectName;
            this.Link=link;
            this.Image=image;
    }
}
