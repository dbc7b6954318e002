/*
 * Passes a repository's notification history to the UI. init creates a GetNotificationHistory,
 * starts its getHistory load and keeps its historyListToday LiveData. getHistoryList then returns
 * that LiveData.
 */
package com.telsavio.notification.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.telsavio.notification.Resposistary.GetNotificationHistory

class NotificationHistory (application: Application) :AndroidViewModel(application){

    private var NotificationRepository: GetNotificationHistory? = null
    private var  HistoryList: LiveData<com.telsavio.notification.Models.NotificationHistory?>? = null

    /**
     * Each call builds a fresh repository and starts another load, replacing the LiveData held
     * before.
     */
    fun init(){
        NotificationRepository = GetNotificationHistory()
        NotificationRepository!!.getHistory()
        HistoryList = NotificationRepository!!.historyListToday

    }
    /**
     * Returns null until init has run, so observers must call init first.
     */
    fun getHistoryList() : LiveData<com.telsavio.notification.Models.NotificationHistory?>?{
        return HistoryList
    }
}
