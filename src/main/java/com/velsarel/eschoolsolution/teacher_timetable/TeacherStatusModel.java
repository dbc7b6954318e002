/*
 * Carries one teacher's name, id, upload flag and serial number. Gson reads the name and id from
 * the JSON keys teachername and teacherid, and the class can be passed between Android components
 * as a Parcelable. The parcel holds the name, id and flag, written and read in that same order,
 * and slno is not part of it. getTeacherTtStatus returns a fixed list of sixteen sample teachers.
 */
package com.velsarel.eschoolsolution.teacher_timetable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TeacherStatusModel implements Parcelable {

    @SerializedName("teachername")
    String mTeacherName;

    @SerializedName("teacherid")
    String mTeacherId;

    /**
     * Upload state. getmTeacherStatus and ismIsUploaded both return this one field, and both
     * setters write it.
     */
    boolean mIsUploaded;
    /**
     * Serial number shown by RvTeacherListAdapter; it stays 0 until setSlno is called.
     */
    long slno;

    public static final Creator<TeacherStatusModel> CREATOR = new Creator<TeacherStatusModel>() {
        @Override
        public TeacherStatusModel createFromParcel(Parcel in) {
            return new TeacherStatusModel(in);
        }

        @Override
        public TeacherStatusModel[] newArray(int size) {
            return new TeacherStatusModel[size];
        }
    };

    /**
     * Leaves the upload flag false and slno 0.
     */
    public TeacherStatusModel(String teacherName, String mTeacherId){
        mTeacherName = teacherName;
        this.mTeacherId = mTeacherId;
    }

    /**
     * Leaves mTeacherId null; getTeacherTtStatus builds its entries with this constructor.
     */
    public TeacherStatusModel(String teacherName, boolean isUploaded) {
        mTeacherName = teacherName;
        mIsUploaded = isUploaded;
    }

    /**
     * Reads fields in the order writeToParcel wrote them, so changing one side without the other
     * mixes up the name and id. slno stays 0 on the rebuilt object.
     */
    protected TeacherStatusModel(Parcel in) {
        mTeacherName = in.readString();
        mTeacherId = in.readString();
        mIsUploaded = in.readByte() != 0;
    }

    public long getSlno() {
        return slno;
    }

    public void setSlno(long slno) {
        this.slno = slno;
    }

    public String getmTeacherId() {
        return mTeacherId;
    }

    public void setmTeacherId(String mTeacherId) {
        this.mTeacherId = mTeacherId;
    }

    public boolean ismIsUploaded() {
        return mIsUploaded;
    }

    public void setmIsUploaded(boolean mIsUploaded) {
        this.mIsUploaded = mIsUploaded;
    }

    public String getmTeacherName() {
        return mTeacherName;
    }

    public void setmTeacherName(String mTeacherName) {
        this.mTeacherName = mTeacherName;
    }

    public boolean getmTeacherStatus(){
        return mIsUploaded;
    }

    public void setmTeacherStatus(boolean isUploaded){
        this.mIsUploaded = isUploaded;
    }

    /**
     * Ignores this object's own fields and builds a new list on each call. The entries have no id,
     * and ten of the sixteen are marked uploaded.
     */
    public ArrayList<TeacherStatusModel> getTeacherTtStatus(){

        ArrayList<TeacherStatusModel> teacherList = new ArrayList<>();

        teacherList.add(new TeacherStatusModel("Teacher 1", true));
        teacherList.add(new TeacherStatusModel("Teacher 2", true));
        teacherList.add(new TeacherStatusModel("Teacher 3", false));
        teacherList.add(new TeacherStatusModel("Teacher 4", true));
        teacherList.add(new TeacherStatusModel("Teacher 5", false));
        teacherList.add(new TeacherStatusModel("Teacher 6", false));
        teacherList.add(new TeacherStatusModel("Teacher 7", true));
        teacherList.add(new TeacherStatusModel("Teacher 8", true));
        teacherList.add(new TeacherStatusModel("Teacher 9", true));
        teacherList.add(new TeacherStatusModel("Teacher 10", false));
        teacherList.add(new TeacherStatusModel("Teacher 11", true));
        teacherList.add(new TeacherStatusModel("Teacher 12", false));
        teacherList.add(new TeacherStatusModel("Teacher 13", true));
        teacherList.add(new TeacherStatusModel("Teacher 14", true));
        teacherList.add(new TeacherStatusModel("Teacher 15", false));
        teacherList.add(new TeacherStatusModel("Teacher 16", true));

        return teacherList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(mTeacherName);
        dest.writeString(mTeacherId);
        // Stores the flag as one byte, 1 or 0, which the Parcel constructor turns back into a
        // boolean by testing for non-zero.
        dest.writeByte((byte) (mIsUploaded ? 1 : 0));
    }
}
