/*
 * Holds one notification record as Gson reads it from JSON, with each property filled from the
 * capitalised key named in its SerializedName annotation.
 */
package com.telsavio.notification.Models

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a missing key leaves null, and recievedTime
 * is typed Any? to take whatever JSON value arrives.
 */
data class NotificationResults(

	@SerializedName("GroupName")
	val groupName: String? = null,

	@SerializedName("SendTime")
	val sendTime: String? = null,

	@SerializedName("NotificationId")
	val notificationId: String? = null,

	@SerializedName("Message")
	val message: String? = null,

	@SerializedName("SenderName")
	val senderName: String? = null,

	@SerializedName("RecievedTime")
	val recievedTime: Any? = null,

	@SerializedName("RecieverName")
	val recieverName: String? = null,

	@SerializedName("NotificationStatus")
	val notificationStatus: String? = null,

	@SerializedName("GroupId")
	val groupId: Int? = null
)
