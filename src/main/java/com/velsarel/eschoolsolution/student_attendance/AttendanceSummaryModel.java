/*
 * Pairs a date with its attendance text for one summary row; the package-private getters serve the
 * summary list adapter.
 */
package com.velsarel.eschoolsolution.student_attendance;

public class AttendanceSummaryModel {
    String Date, Attn;

    public AttendanceSummaryModel(String mDate, String mAttn) {
        this.Date = mDate;
        this.Attn = mAttn;
    }

    String getdate() {
        return Date;
    }

    String getattn() {
        return Attn;
    }
}
