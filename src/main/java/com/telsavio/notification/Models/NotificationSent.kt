/*
 * Carries a sent notification's details as six required strings.
 */
package com.telsavio.notification.Models

/**
 * Not a data class, so two instances are equal only by identity.
 */
class NotificationSent(
    val NotificationId : String,
    val message: String,
    val SenderName: String,
    val receiverName: String,
    val sendTime: String,
    val groupName: String

)
