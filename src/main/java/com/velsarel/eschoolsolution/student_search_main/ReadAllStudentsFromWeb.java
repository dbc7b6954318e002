/*
 * Gson model for one student record. It maps the JSON keys Name, Division, Mobile and Admi_no onto
 * fields through SerializedName, so the Java field names do not have to match the keys.
 */
package com.velsarel.eschoolsolution.student_search_main;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ReadAllStudentsFromWeb {

    @SerializedName("Name")
    private String Name;

    /**
     * Parses a single JSON object string into a record, using a new Gson instance on each call.
     */
    public static ReadAllStudentsFromWeb objectFromData(String str) {

        return new Gson().fromJson(str, ReadAllStudentsFromWeb.class);
    }

    @SerializedName("Division")
    private String Division;

    @SerializedName("Mobile")
    private String Mobile;

    /**
     * The JSON key "Admi_no" differs from the field name, and only this annotation links the two.
     */
    @SerializedName("Admi_no")
    private String AdmiNo;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getDivision() {
        return Division;
    }

    public void setDivision(String Division) {
        this.Division = Division;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String Mobile) {
        this.Mobile = Mobile;
    }

    public String getAdmiNo() {
        return AdmiNo;
    }

    public void setAdmiNo(String AdmiNo) {
        this.AdmiNo = AdmiNo;
    }
}
