/*
 * Room access to student_table: insert one Student, or load every stored student as a list.
 */
package com.telsavio.notification.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.telsavio.notification.entity.Student

@Dao
interface StudentDao {
    @Insert
    fun insert(student : Student)

    @Query("SELECT*FROM student_table")
    fun getStudents(): List<Student>
}
