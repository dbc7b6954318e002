/*
 * Represents a student inside a group, using the same keys as StudentModel except the lowercase
 * "value".
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Unlike StudentModel it has no selection flag, and it is Serializable so a ResultsItem holding it
 * can be serialized.
 */
class StudentModelGrp(

    @Expose
    @SerializedName("Admi.No")
    val AdmissionNo: String,

    @Expose
    @SerializedName("Name")
    val Name: String,

    @Expose
    @SerializedName("Division")
    val Division: String,
    @Expose
    @SerializedName("Mobile")
    val Mobile: String,
    @Expose
    @SerializedName("value")
    val Value: String
) : Serializable
