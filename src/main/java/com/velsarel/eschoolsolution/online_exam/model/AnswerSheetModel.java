/*
 * Holds one question's answer entry, keyed by question number, with the chosen option read from
 * JSON under "ans" and two more answer strings that callers set. Only qno and option go into a
 * Parcel, so markedAnswer and correctAnswer come back null after an Android parcel round trip.
 */
package com.velsarel.eschoolsolution.online_exam.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AnswerSheetModel implements Parcelable {
    @SerializedName("qno")
    String qno;
    /**
     * This is "0" only when built with the String constructor. Gson builds this class without a
     * no-argument constructor, so a parsed entry missing "ans" holds null here. The Parcel
     * constructor replaces it with whatever was written.
     */
    @SerializedName("ans")
    String option = "0";
    String markedAnswer;
    String correctAnswer;

    /**
     * Reads qno and then option, the same order that writeToParcel writes them.
     */
    protected AnswerSheetModel(Parcel in) {
        qno = in.readString();
        option = in.readString();
    }

    public AnswerSheetModel(String qno) {
        this.qno = qno;
    }

    public static final Creator<AnswerSheetModel> CREATOR = new Creator<AnswerSheetModel>() {
        @Override
        public AnswerSheetModel createFromParcel(Parcel in) {
            return new AnswerSheetModel(in);
        }

        @Override
        public AnswerSheetModel[] newArray(int size) {
            return new AnswerSheetModel[size];
        }
    };

    public String getCorrectAnswer() {
        return correctAnswer;
    }

    public void setCorrectAnswer(String correctAnswer) {
        this.correctAnswer = correctAnswer;
    }

    public String getMarkedAnswer() {
        return markedAnswer;
    }

    public void setMarkedAnswer(String markedAnswer) {
        this.markedAnswer = markedAnswer;
    }

    public String getQno() {
        return qno;
    }

    public void setQno(String qno) {
        this.qno = qno;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes only two strings. Changing their order without changing the Parcel constructor would
     * swap qno and option on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(qno);
        dest.writeString(option);
    }
}
