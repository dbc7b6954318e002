/*
 * Defines the SentNoti_table Room row for one sent notification, keyed by notificationId, with
 * every field stored as text, sent time included.
 */
package com.telsavio.notification.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName ="SentNoti_table")
data class SentNotification(
    @PrimaryKey
    val notificationId : String,

    val message : String,

    val senderName : String,

    val receiverName :String,

    val SentTime  : String,

    val groupName : String

)
