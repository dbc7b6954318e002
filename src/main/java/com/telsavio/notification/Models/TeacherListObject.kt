/*
 * Wraps a teacher list read from the "TeacherListObject" key, left null when absent.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

data class TeacherListObject(

	@SerializedName("TeacherListObject")
	val teacherListObject: List<TeacherListObjectItem>? = null
)
