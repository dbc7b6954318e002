/*
 * Holds one day's attendance for the details list: a date string, a morning mark, an afternoon
 * mark, and isDual, which RvStudentsAttendanceDetailsAdapter reads to decide whether the afternoon
 * mark is coloured and shown or cleared.
 */
package com.velsarel.eschoolsolution.student_attendance;

public class AttendanceDetailsModel {
    String mDate,mAm,mPm;
    boolean isDual;

    public AttendanceDetailsModel(String mDate, String mAm, String mPm, boolean isDual) {
        this.mDate = mDate;
        this.mAm = mAm;
        this.mPm = mPm;
        this.isDual = isDual;
    }

    public boolean isDual() {
        return isDual;
    }

    public void setDual(boolean dual) {
        isDual = dual;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmAm() {
        return mAm;
    }

    public void setmAm(String mAm) {
        this.mAm = mAm;
    }

    public String getmPm() {
        return mPm;
    }

    public void setmPm(String mPm) {
        this.mPm = mPm;
    }
}
