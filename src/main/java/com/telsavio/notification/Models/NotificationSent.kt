package com.telsavio.notification.Models

class NotificationSent(
    val NotificationId : String,
    val Message: String,
    val SenderName: String,
    val receiverName: String,
    val sendTime: String,
    val groupName: String

)
