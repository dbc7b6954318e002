/*
 * Holds one teacher entry read from lowercase JSON keys, with every mapped field nullable.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * isSelected has no SerializedName and defaults to false, so it is set in memory rather than by
 * the JSON.
 */
data class TeacherListObjectItem(

	@SerializedName("password")
	val password: String? = null,

	@SerializedName("teacherid")
	val teacherid: String? = null,

	@SerializedName("name")
	val name: String? = null,

	@SerializedName("username")
	val username: String? = null,

	var isSelected: Boolean = false
): Serializable
