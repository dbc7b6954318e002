/*
 * Gson wrapper whose JSON key "TeacherBirthdayClass" maps to a list of TeacherBirthdayClassItem;
 * the getter returns null if that key is absent.
 */
package com.velsarel.eschoolsolution.model_class;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class TeacherBirthdayClass {

    @SerializedName("TeacherBirthdayClass")
    private List<TeacherBirthdayClassItem> teacherBirthdayClass;

    public List<TeacherBirthdayClassItem> getTeacherBirthdayClass() {
        return teacherBirthdayClass;
    }
}
