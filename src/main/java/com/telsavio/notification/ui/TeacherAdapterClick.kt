/*
 * Callback pair: a click hands over the TeacherListObjectItem, while a long press passes only an
 * Int position.
 */
package com.telsavio.notification.ui

import com.telsavio.notification.Models.TeacherListObjectItem

interface TeacherAdapterClick {
    fun onClick(teacherListObjectItem :TeacherListObjectItem)
    fun onLongPress(pos : Int)
}
