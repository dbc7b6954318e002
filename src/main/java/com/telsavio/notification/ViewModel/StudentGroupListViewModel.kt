/*
 * Passes the repository's student-group response to the UI. init creates a StudentGroupRepository,
 * starts readGroups and keeps its groups LiveData. studentGroups then exposes that LiveData.
 */
package com.telsavio.notification.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.telsavio.notification.Models.GroupReesponse
import com.telsavio.notification.Resposistary.StudentGroupRepository

class StudentGroupListViewModel(application: Application) : AndroidViewModel(application) {
    private var studentGroupRepository: StudentGroupRepository? = null
    private var studentGrpList: LiveData<GroupReesponse>? = null

    /**
     * Calling init again makes a new repository and load, so observers of the earlier LiveData
     * stop getting updates from this model.
     */
    fun init() {
        studentGroupRepository = StudentGroupRepository()
        studentGroupRepository!!.readGroups()
        studentGrpList = studentGroupRepository!!.groups
    }

    /**
     * Stays null until init has been called.
     */
    val studentGroups: LiveData<GroupReesponse>?
        get() = studentGrpList
}
