/*
 * Passes the student list from StudentReposistary to the UI. init creates the repository, starts
 * readData and keeps the LiveData from getStudentResponseLiveData. getStudentList returns that
 * LiveData.
 */
package com.telsavio.notification.ViewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.telsavio.notification.Models.StudentModel
import com.telsavio.notification.Resposistary.StudentReposistary

class StudentViewModel (application: Application) : AndroidViewModel(application){

    private var studentRepository :StudentReposistary? = null
    private var studentListLiveData: LiveData<List<StudentModel>>? = null

    /**
     * Starting the load before reading the LiveData follows the same order as the other
     * ViewModels; a repeated call replaces both fields.
     */
    fun init(){
        studentRepository = StudentReposistary()
        studentRepository!!.readData()
        studentListLiveData = studentRepository!!.getStudentResponseLiveData()
    }
    /**
     * Returns null when init has not run yet.
     */
    fun getStudentList(): LiveData<List<StudentModel>>? {
        return studentListLiveData
    }

}
