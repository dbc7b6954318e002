/*
 * One-method receiver that takes a java.util.ArrayList of StudentModel items through
 * setSelectedList.
 */
package com.telsavio.notification.ui

import com.telsavio.notification.Models.StudentModel

import java.util.ArrayList

interface SendMessage {
    fun setSelectedList(list:ArrayList<StudentModel>)
}
