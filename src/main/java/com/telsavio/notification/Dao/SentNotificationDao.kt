/*
 * Room access to SentNoti_table: insert any number of rows, read every row at once, and delete a
 * row by matching its primary key.
 */
package com.telsavio.notification.Dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

import com.telsavio.notification.entity.SentNotification

@Dao
interface SentNotificationDao {

    @Insert
    fun insertAll(vararg sentNotification: SentNotification)

    @Query("SELECT*FROM SentNoti_table")
    fun getAll():List<SentNotification>

    @Delete
    fun deleteWithId(sentNotification: SentNotification)

}
