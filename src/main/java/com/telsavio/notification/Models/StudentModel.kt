package com.telsavio.notification.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class StudentModel(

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
    @SerializedName("Value")
 val Value: String,
    var isSelected: Boolean = false
) : Serializable
