/*
 * Gson response holding a "success" string and a "results" list of NotificationResults, both
 * nullable with null defaults.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

data class NotificationHistory(

	@SerializedName("success")
	val success: String? = null,

	@SerializedName("results")
	val results: List<NotificationResults?>? = null
)
