/*
 * Holds one exam result as Gson parses it from JSON. It has the same paper details as the question
 * paper model, the student's score and answer counts, cancel information, and two lists of
 * AnswerSheetModel entries. studentanswer holds the student's choices and correctanswer holds the
 * answer key, with each entry carrying qno and ans. The class is not Parcelable, so passing it
 * between Android components needs another route. Its list getters return the stored lists
 * themselves, so changes made through them alter this object.
 */
package com.velsarel.eschoolsolution.online_exam.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResultListModel {
    @SerializedName("subjectname")
    String subjectname;
    @SerializedName("qid")
    String qid;
    /**
     * Each element is parsed from an object with "qno" and "ans". The list stays null when the
     * JSON has no "studentanswer" key, because the fields have no initializers.
     */
    @SerializedName("studentanswer")
    ArrayList<AnswerSheetModel> studentanswer;

    @SerializedName("examname")
    String examname;
    @SerializedName("teacherid")
    String teacherid;

    @SerializedName("live")
    String live;
    @SerializedName("noquestions")
    String noquestions;
    @SerializedName("noofoptions")
    String noofoptions;
    @SerializedName("totalmarks")
    String totalmarks;
    @SerializedName("markperquestion")
    String markperquestion;
    @SerializedName("wrongquestion")
    String wrongquestion;
    @SerializedName("date")
    String date;
    @SerializedName("time")
    String time;
    @SerializedName("endingtime")
    String endingtime;
    @SerializedName("qidurl")
    String qidurl;
    /**
     * The score and the counts are strings like the other numeric fields. A score of 7 arrives as
     * the text 7 and must be parsed before it is compared or added.
     */
    @SerializedName("markobtained")
    String markobtained;
    @SerializedName("correctanswercount")
    String correctanswercount;
    @SerializedName("wronganswercount")
    String wronganswercount;
    @SerializedName("notansweredcount")
    String notansweredcount;
    /**
     * This list has the same element type as studentanswer, but nothing here ties its order or
     * length to that list. Matching entries across the two lists has to go by qno if their orders
     * can differ.
     */
    @SerializedName("correctanswer")
    ArrayList<AnswerSheetModel> correctanswer;
    @SerializedName("canceldesc")
    String canceldesc;

    /**
     * cancel and canceldesc use the same JSON keys as the fields of the same names in
     * ExamListModel.
     */
    @SerializedName("cancel")
    String cancel;

    public String getSubjectname() {
        return subjectname;
    }

    public void setSubjectname(String subjectname) {
        this.subjectname = subjectname;
    }

    public String getExamname() {
        return examname;
    }

    public void setExamname(String examname) {
        this.examname = examname;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getNoquestions() {
        return noquestions;
    }

    public void setNoquestions(String noquestions) {
        this.noquestions = noquestions;
    }

    public String getNoofoptions() {
        return noofoptions;
    }

    public void setNoofoptions(String noofoptions) {
        this.noofoptions = noofoptions;
    }

    public String getTotalmarks() {
        return totalmarks;
    }

    public void setTotalmarks(String totalmarks) {
        this.totalmarks = totalmarks;
    }

    public String getMarkperquestion() {
        return markperquestion;
    }

    public void setMarkperquestion(String markperquestion) {
        this.markperquestion = markperquestion;
    }

    public String getWrongquestion() {
        return wrongquestion;
    }

    public void setWrongquestion(String wrongquestion) {
        this.wrongquestion = wrongquestion;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCancel() {
        return cancel;
    }

    public void setCancel(String cancel) {
        this.cancel = cancel;
    }

    public String getCanceldesc() {
        return canceldesc;
    }

    public void setCanceldesc(String canceldesc) {
        this.canceldesc = canceldesc;
    }

    public String getEndingtime() {
        return endingtime;
    }

    public void setEndingtime(String endingtime) {
        this.endingtime = endingtime;
    }

    public String getQidurl() {
        return qidurl;
    }

    public void setQidurl(String qidurl) {
        this.qidurl = qidurl;
    }

    public String getMarkobtained() {
        return markobtained;
    }

    public void setMarkobtained(String markobtained) {
        this.markobtained = markobtained;
    }

    public String getCorrectanswercount() {
        return correctanswercount;
    }

    public void setCorrectanswercount(String correctanswercount) {
        this.correctanswercount = correctanswercount;
    }

    public String getWronganswercount() {
        return wronganswercount;
    }

    public void setWronganswercount(String wronganswercount) {
        this.wronganswercount = wronganswercount;
    }

    public String getNotansweredcount() {
        return notansweredcount;
    }

    public void setNotansweredcount(String notansweredcount) {
        this.notansweredcount = notansweredcount;
    }

    /**
     * Returns the stored list, not a copy, so the caller's edits change this object. It is null if
     * "correctanswer" was absent from the JSON.
     */
    public ArrayList<AnswerSheetModel> getCorrectanswer() {
        return correctanswer;
    }

    public void setCorrectanswer(ArrayList<AnswerSheetModel> correctanswer) {
        this.correctanswer = correctanswer;
    }

    /**
     * Like getCorrectanswer, this returns the live list, which is null when "studentanswer" was
     * missing.
     */
    public ArrayList<AnswerSheetModel> getStudentanswer() {
        return studentanswer;
    }

    public void setStudentanswer(ArrayList<AnswerSheetModel> studentanswer) {
        this.studentanswer = studentanswer;
    }
}
