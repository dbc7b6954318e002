/*
 * Declares the Room database with Student and SentNotification tables and provides one shared
 * instance, built on the first request.
 */
package com.telsavio.notification.Database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import com.telsavio.notification.Dao.SentNotificationDao
import com.telsavio.notification.Dao.StudentDao
import com.telsavio.notification.entity.SentNotification
import com.telsavio.notification.entity.Student

@Database(entities = [Student::class,SentNotification::class], version = 3)
abstract class AppDatabase : RoomDatabase() {

    abstract fun studentDao(): StudentDao

    abstract fun sentNotificationDao(): SentNotificationDao

    companion object {
        private var instant: AppDatabase? = null

        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            if (instant == null) {
                // Create database here
                instant = Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java, "AppDatabase"
                )
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return instant!!
        }

    }
}
