/*
 * Holds app-wide values: the server base URL, role names, route codes, and org and user ids that
 * MainActivity overwrites at launch.
 */
package com.telsavio.notification

object Constants {
     const val baseUrl = "https://school-portal.example"
    var orgId=4
    var userId=1504
    const val admin = "Admin"
     const val student = "student"
     const val teacher = "teacher"

    /**
     * Codes compared with the launch intent's "type" extra in MainActivity.
     */
    const val AdminToStudent="AtS"
    const val AdminToTeacher="AtT"
    const val StudentToAdmin="StA"
    const val StudentToTeacher="StT"
    const val TeacherToAdmin="TtA"
    const val TeacherToStudents="Tts"


}
