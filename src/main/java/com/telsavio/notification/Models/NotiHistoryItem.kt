/*
 * One history entry; @SerializedName maps capitalised JSON keys such as "Date" to lowercase
 * properties, and every field is a nullable string.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

data class NotiHistoryItem(

	@SerializedName("isreceived")
	val isreceived: String? = null,

	@SerializedName("Category")
	val category: String? = null,

	@SerializedName("Date")
	val date: String? = null,

	@SerializedName("Remark")
	val remark: String? = null,

	@SerializedName("cid")
	val cid: String? = null
)
