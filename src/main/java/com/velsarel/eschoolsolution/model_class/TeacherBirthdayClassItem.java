/*
 * Gson model for one entry: division, student name and date of birth each arrive as nested objects
 * holding their value under key "0", alongside a plain url string.
 */
package com.velsarel.eschoolsolution.model_class;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class TeacherBirthdayClassItem {

    @SerializedName("division")
    private Division division;
    @SerializedName("studentname")
    private Studentname studentname;
    @SerializedName("dob")
    private Dob dob;
    @SerializedName("url")
    private String url;

    public Division getDivision() {
        return division;
    }

    public Studentname getStudentname() {
        return studentname;
    }

    public Dob getDob() {
        return dob;
    }

    public String getUrl() {
        return url;
    }
}
