/*
 * Gson model for one teacher-side notification row: message, send and receive times, admission
 * number, student name, course and division, each a mutable string.
 */
package com.velsarel.eschoolsolution.notification_module;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class NotificationListItemTeacher {

    /**
     * Fields start as empty strings, and Gson keeps those defaults for keys absent from the JSON
     * because the class has an implicit no-argument constructor; an explicit JSON null still sets
     * the field to null.
     */
    @SerializedName("Message")
    private String Message = "";
    @SerializedName("Sendtime")
    private String Sendtime = "";
    @SerializedName("Receivedtime")
    private String Receivedtime = "";
    @SerializedName("Admissionno")
    private String Admissionno = "";
    @SerializedName("Studentname")
    private String Studentname = "";
    @SerializedName("Course")
    private String Course = "";
    @SerializedName("Division")
    private String Division = "";

    /**
     * Parses one JSON object string with a new Gson; malformed JSON throws JsonSyntaxException,
     * and a null or empty string gives null.
     */
    public static NotificationListItemTeacher objectFromData(String str) {

        return new Gson().fromJson(str, NotificationListItemTeacher.class);
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getSendtime() {
        return Sendtime;
    }

    public void setSendtime(String Sendtime) {
        this.Sendtime = Sendtime;
    }

    public String getReceivedtime() {
        return Receivedtime;
    }

    public void setReceivedtime(String Receivedtime) {
        this.Receivedtime = Receivedtime;
    }

    public String getStudentname() {
        return Studentname;
    }

    public void setStudentname(String Studentname) {
        this.Studentname = Studentname;
    }

    public String getAdmissionno() {
        return Admissionno;
    }

    public void setAdmissionno(String Admissionno) {
        this.Admissionno = Admissionno;
    }

    public String getCourse() {
        return Course;
    }

    public void setCourse(String Course) {
        this.Course = Course;
    }

    public String getDivision() {
        return Division;
    }

    public void setDivision(String Division) {
        this.Division = Division;
    }
}
