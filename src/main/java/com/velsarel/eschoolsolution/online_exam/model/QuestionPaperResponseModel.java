/*
 * Holds a question paper's details from a JSON response: names, ids, question and option counts,
 * marks, schedule strings and a link. It also has currentDateTime, which has no annotation, so
 * Gson fills it only from a key spelled exactly like the field. The class is Parcelable so it can
 * move between Android components, and the Parcel constructor and writeToParcel handle all 15
 * fields as strings in declaration order. Counts and marks arrive as strings, so callers must
 * parse them before any arithmetic.
 */
package com.velsarel.eschoolsolution.online_exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class QuestionPaperResponseModel implements Parcelable{
    @SerializedName("subjectname")
    String subjectname;
    @SerializedName("examname")
    String examname;
    @SerializedName("teacherid")
    String teacherid;
    /**
     * The blank line does not detach the annotation, which still applies to qid.
     */
    @SerializedName("qid")

    String qid;
    @SerializedName("live")
    String live;
    /**
     * This is stored as text. A value such as 10 must be parsed, for example with
     * Integer.parseInt, before it is used as a number, and non-numeric text would make that parse
     * throw.
     */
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
     * Unlike the other fields, this one is usually filled by a caller through setCurrentDateTime
     * rather than by a JSON key.
     */
    String currentDateTime;

    /**
     * Reads fifteen strings in the exact order writeToParcel writes them. Because every field is a
     * string, a swapped pair would not fail; it would silently exchange the values, for example
     * subjectname and examname.
     */
    protected QuestionPaperResponseModel(Parcel in) {
        subjectname = in.readString();
        examname = in.readString();
        teacherid = in.readString();
        qid = in.readString();
        live = in.readString();
        noquestions = in.readString();
        noofoptions = in.readString();
        totalmarks = in.readString();
        markperquestion = in.readString();
        wrongquestion = in.readString();
        date = in.readString();
        time = in.readString();
        endingtime = in.readString();
        qidurl = in.readString();
        currentDateTime = in.readString();
    }

    /**
     * Android's Parcel and Bundle machinery uses this factory to rebuild single instances and
     * arrays.
     */
    public static final Creator<QuestionPaperResponseModel> CREATOR = new Creator<QuestionPaperResponseModel>() {
        @Override
        public QuestionPaperResponseModel createFromParcel(Parcel in) {
            return new QuestionPaperResponseModel(in);
        }

        @Override
        public QuestionPaperResponseModel[] newArray(int size) {
            return new QuestionPaperResponseModel[size];
        }
    };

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

    public String getCurrentDateTime() {
        return currentDateTime;
    }

    public void setCurrentDateTime(String currentDateTime) {
        this.currentDateTime = currentDateTime;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field, including currentDateTime, so all fifteen values survive a parcel round
     * trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(subjectname);
        dest.writeString(examname);
        dest.writeString(teacherid);
        dest.writeString(qid);
        dest.writeString(live);
        dest.writeString(noquestions);
        dest.writeString(noofoptions);
        dest.writeString(totalmarks);
        dest.writeString(markperquestion);
        dest.writeString(wrongquestion);
        dest.writeString(date);
        dest.writeString(time);
        dest.writeString(endingtime);
        dest.writeString(qidurl);
        dest.writeString(currentDateTime);
    }
}
