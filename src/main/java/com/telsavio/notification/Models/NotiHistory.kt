/*
 * Gson wrapper that maps the "notiHistory" JSON array onto a nullable list of nullable
 * NotiHistoryItem.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

data class NotiHistory(

	@SerializedName("notiHistory")
	val notiHistory: List<NotiHistoryItem?>? = null
)
