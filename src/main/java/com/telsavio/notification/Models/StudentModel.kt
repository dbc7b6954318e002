/*
 * Represents one student row read from JSON keys such as "Admi.No", plus a selection flag set in
 * memory.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * isSelected has no Expose or SerializedName, so a Gson set to require Expose skips it, and it
 * starts false.
 */
class StudentModel(

    @Expose
    @SerializedName("Admi.No")
   val AdmissionNo: String,

    @Expose
    @SerializedName("Name")
 val name: String,

    @Expose
    @SerializedName("Division")
 val division: String,
    @Expose
    @SerializedName("Mobile")
 val Mobile: String,
    @Expose
    @SerializedName("Value")
 val value: String,
    var isSelected: Boolean = false
) : Serializable
