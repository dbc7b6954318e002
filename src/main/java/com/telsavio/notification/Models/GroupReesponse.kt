/*
 * Gson maps the "success" string and the "results" list of ResultsItem, both nullable.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

data class GroupReesponse(

	@SerializedName("success")
	val success: String? = null,

	@SerializedName("results")
	val results: List<ResultsItem?>? = null
)
