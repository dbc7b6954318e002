/*
 * Passes the teacher list to the UI. init creates a TeacherRepository, starts readData and keeps
 * the LiveData from getLiveData. getTeacherList returns it, or null before init.
 */
package com.telsavio.notification.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.telsavio.notification.Models.TeacherListObjectItem
import com.telsavio.notification.Resposistary.TeacherRepository

class TeacherViewModel (application: Application) : AndroidViewModel(application){

    private var teacherRepository: TeacherRepository? = null
    private var teacherLiveData: LiveData<List<TeacherListObjectItem>>? = null
    private val TAG: String = "TeacherViewModel"
    /**
     * Each call swaps in a new repository, so observe the result of getTeacherList only after the
     * last init call.
     */
    fun init() {
        teacherRepository = TeacherRepository()
        teacherRepository!!.readData()
        teacherLiveData = teacherRepository!!.getLiveData()
    }

    fun getTeacherList(): LiveData<List<TeacherListObjectItem>>? {

        return teacherLiveData
    }


}
