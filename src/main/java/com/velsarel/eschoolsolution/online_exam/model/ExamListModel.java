/*
 * Describes one exam entry from a JSON list, with subject and exam names, schedule strings, links
 * and flags, and makes it Parcelable so it can be passed between Android components. Most fields
 * map to JSON keys through @SerializedName. status, isResultPublished and isExamStartEnabled have
 * no annotation, so Gson matches them by their field names, and callers can also set them
 * directly. The Parcel constructor and writeToParcel must handle the same 21 fields in the same
 * order, and that order differs from the declaration order.
 */
package com.velsarel.eschoolsolution.online_exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExamListModel implements Parcelable{
    /**
     * This is the only long in the parcel, and it comes first in both directions.
     */
    @SerializedName("slno")
    long slno;
    @SerializedName("subjectname")
    String subjectname;
    @SerializedName("examname")
    String examname;
    @SerializedName("live")
    String live;
    @SerializedName("teacherid")
    String teacherid;
    String status;
    @SerializedName("date")
    String date;
    @SerializedName("endingtime")
    String endingtime;
    @SerializedName("time")
    String time;
    @SerializedName("statusurl")
    String statusurl;
    @SerializedName("resulturl")
    String resulturl;
    @SerializedName("cancel")
    String cancel;
    @SerializedName("canceldesc")
    String canceldesc;
    @SerializedName("qid")
    String qid;
    /**
     * Gson can fill this only from a key spelled "isResultPublished". Otherwise it stays false
     * until setResultPublished is called.
     */
    boolean isResultPublished;
    /**
     * This is held as an int, not a boolean, and is parcelled with writeInt/readInt.
     */
    @SerializedName("login_once")
    int login_once;
    @SerializedName("divflag")
    String divflag;
    @SerializedName("livestatus")
    String livestatus;
    @SerializedName("datetimenow")
    String datetimenow;
    /**
     * This is a JSON boolean. In the parcel it becomes one byte: 1 for true, 0 for false.
     */
    @SerializedName("formsubmit")
    boolean formsubmit;
    boolean isExamStartEnabled;

    /**
     * Mirrors writeToParcel field for field. A read at the wrong position or with the wrong type
     * shifts every later value. For example, moving the readByte for formsubmit ahead of the
     * readString for time would misalign all the fields after it.
     */
    protected ExamListModel(Parcel in) {
        slno = in.readLong();
        divflag = in.readString();
        subjectname = in.readString();
        examname = in.readString();
        live = in.readString();
        livestatus = in.readString();
        teacherid = in.readString();
        date = in.readString();
        endingtime = in.readString();
        datetimenow = in.readString();
        time = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 written for each boolean.
        formsubmit = in.readByte() != 0;
        statusurl = in.readString();
        resulturl = in.readString();
        login_once = in.readInt();
        qid = in.readString();
        // isResultPublished and isExamStartEnabled follow each other as single bytes, in the same
        // order writeToParcel uses.
        isResultPublished = in.readByte() != 0;
        isExamStartEnabled = in.readByte() != 0;
        status = in.readString();
        cancel = in.readString();
        canceldesc = in.readString();
    }

    public static final Creator<ExamListModel> CREATOR = new Creator<ExamListModel>() {
        @Override
        public ExamListModel createFromParcel(Parcel in) {
            return new ExamListModel(in);
        }

        @Override
        public ExamListModel[] newArray(int size) {
            return new ExamListModel[size];
        }
    };

    /**
     * The getter keeps the field's "is" name, and the setter drops the prefix, following the
     * JavaBean style for boolean properties.
     */
    public boolean isExamStartEnabled() {
        return isExamStartEnabled;
    }

    public void setExamStartEnabled(boolean examStartEnabled) {
        isExamStartEnabled = examStartEnabled;
    }

    public String getDivflag() {
        return divflag;
    }

    public void setDivflag(String divflag) {
        this.divflag = divflag;
    }

    public String getLivestatus() {
        return livestatus;
    }

    public void setLivestatus(String livestatus) {
        this.livestatus = livestatus;
    }

    public String getDatetimenow() {
        return datetimenow;
    }

    public void setDatetimenow(String datetimenow) {
        this.datetimenow = datetimenow;
    }

    public boolean isFormsubmit() {
        return formsubmit;
    }

    public void setFormsubmit(boolean formsubmit) {
        this.formsubmit = formsubmit;
    }

    public int getLogin_once() {
        return login_once;
    }

    public void setLogin_once(int login_once) {
        this.login_once = login_once;
    }

    public boolean isResultPublished() {
        return isResultPublished;
    }

    public void setResultPublished(boolean resultPublished) {
        isResultPublished = resultPublished;
    }

    public long getSlno() {
        return slno;
    }

    public void setSlno(long slno) {
        this.slno = slno;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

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

    public String getLive() {
        return live;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEndingtime() {
        return endingtime;
    }

    public void setEndingtime(String endingtime) {
        this.endingtime = endingtime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusurl() {
        return statusurl;
    }

    public void setStatusurl(String statusurl) {
        this.statusurl = statusurl;
    }

    public String getResulturl() {
        return resulturl;
    }

    public void setResulturl(String resulturl) {
        this.resulturl = resulturl;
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

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Appends the values in a fixed order that the Parcel constructor reads back. Any new field
     * must be added at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(slno);
        dest.writeString(divflag);
        dest.writeString(subjectname);
        dest.writeString(examname);
        dest.writeString(live);
        dest.writeString(livestatus);
        dest.writeString(teacherid);
        dest.writeString(date);
        dest.writeString(endingtime);
        dest.writeString(datetimenow);
        dest.writeString(time);
        // Parcel has no plain boolean write here, so each flag goes out as a byte cast from 1 or
        // 0.
        dest.writeByte((byte) (formsubmit ? 1 : 0));
        dest.writeString(statusurl);
        dest.writeString(resulturl);
        dest.writeInt(login_once);
        dest.writeString(qid);
        dest.writeByte((byte) (isResultPublished ? 1 : 0));
        dest.writeByte((byte) (isExamStartEnabled ? 1 : 0));
        dest.writeString(status);
        dest.writeString(cancel);
        dest.writeString(canceldesc);
    }
}
