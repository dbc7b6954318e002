/*
 * Defines the student_table Room row keyed by AdmissionNo, with each column name set explicitly.
 * The Division property is stored in a column named Div, and all properties are mutable.
 */
package com.telsavio.notification.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName ="student_table")
class Student  (
    @PrimaryKey @ColumnInfo(name="AdmissionNo") var AdmissionNo:String,
    @ColumnInfo(name="Name")var Name:String,
    @ColumnInfo(name="Course") var Course:String,
    @ColumnInfo(name="Div") var Division:String,
    @ColumnInfo(name="GName") var GName:String,
    @ColumnInfo(name="UserName") var UserName:String,
    @ColumnInfo(name="Password") var Password:String)
