/*
 * Callback pair: a click hands over the whole StudentModel, while a long press passes only an Int
 * position.
 */
package com.telsavio.notification.ui

import com.telsavio.notification.Models.StudentModel

interface AdapterClick {
    fun onClick(studentModel:StudentModel)
    fun onLongPress(pos:Int)
}
