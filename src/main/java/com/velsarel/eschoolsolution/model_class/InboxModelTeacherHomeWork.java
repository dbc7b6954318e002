/*
 * Holds one row of the teacher's homework inbox in one of two shapes, chosen by which constructor
 * builds it: a student reply or the teacher's own entry. Both constructors set flag. Each fills
 * only its own field group, and the other group stays null.
 */
package com.velsarel.eschoolsolution.model_class;

/**
 * One row of the teacher's homework inbox. A student reply (flag "N") is built from the nine-value
 * form; the teacher's own homework entry from the eight-value form, whose downloadId is matched
 * against a reply's replyhwid.
 */
public class InboxModelTeacherHomeWork {
    /**
     * Fields of the nine-value reply form; they stay null on a row made with the eight-value form.
     */
    private String flag, subject, filename, division, title, replyhwid, userid, studentfiletype, studentreplyid;
    /**
     * Fields of the eight-value teacher-entry form; they stay null on a reply row, so getDatetime
     * or getDownloadId returns null there.
     */
    private String datetime, teacherName, teacherSubject, teacherHeading, teacherNotes, filetype, downloadId;

    /**
     * The two overloads differ only by parameter count: nine strings pick this form, eight pick
     * the other.
     */
    public InboxModelTeacherHomeWork(String flag, String subject, String filename, String division, String title,
                                     String replyhwid, String userid, String studentfiletype, String studentreplyid) {
        this.flag = flag;
        this.subject = subject;
        this.filename = filename;
        this.division = division;
        this.title = title;
        this.replyhwid = replyhwid;
        this.userid = userid;
        this.studentfiletype = studentfiletype;
        this.studentreplyid = studentreplyid;
    }

    /**
     * Example: new InboxModelTeacherHomeWork(flag, date, name, subject, heading, notes, type, id)
     * leaves getFilename, getDivision and getReplyhwid null.
     */
    public InboxModelTeacherHomeWork(String flag, String datetime, String teacherName, String teacherSubject,
                                     String teacherHeading, String teacherNotes, String filetype, String downloadId) {
        this.flag = flag;
        this.datetime = datetime;
        this.teacherName = teacherName;
        this.teacherSubject = teacherSubject;
        this.teacherHeading = teacherHeading;
        this.teacherNotes = teacherNotes;
        this.filetype = filetype;
        this.downloadId = downloadId;
    }

    public String getFilename() {
        return filename;
    }

    public String getDivision() {
        return division;
    }

    public String getTitle() {
        return title;
    }

    public String getReplyhwid() {
        return replyhwid;
    }

    public String getStudentfiletype() {
        return studentfiletype;
    }

    public String getStudentreplyid() {
        return studentreplyid;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherSubject() {
        return teacherSubject;
    }

    public String getTeacherHeading() {
        return teacherHeading;
    }

    public String getTeacherNotes() {
        return teacherNotes;
    }

    public String getDownloadId() {
        return downloadId;
    }
}
