/*
 * Describes one group by id and name together with its list of students.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization of this object only succeeds because StudentModelGrp, held in students, is
 * also Serializable.
 */
data class ResultsItem(

	@SerializedName("group_Id")
	val groupId: String? = null,

	@SerializedName("group_name")
	val groupName: String? = null,

	@SerializedName("students")
	val students: List<StudentModelGrp>? = null,

    ):Serializable
