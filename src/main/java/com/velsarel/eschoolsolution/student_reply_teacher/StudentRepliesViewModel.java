/*
 * Holds one student reply: who sent it, the message, and the attachment type and URLs. The
 * constructor fills eight text fields and sets the visibility flag to false. The nested reply list
 * starts null and is filled only through setMultiple, so replies can form a tree of the same type.
 * The adapter treats a null or empty nested list as having no further replies.
 */
package com.velsarel.eschoolsolution.student_reply_teacher;

import java.util.List;

public class StudentRepliesViewModel {

    /**
     * The nested replies shown behind the "More Replies" link. This stays null until setMultiple
     * is called.
     */
    private List<StudentRepliesViewModel> multiple;
    private String admissionNo;
    private String studentName;
    private String studentDivision;
    private String studentMessage;
    private String teacherId;
    /**
     * The adapter reads null, "null" or "N" as no attachment. It previews "pdf", "jpg", "png" and
     * "jpeg" and downloads any other type.
     */
    private String studentFileType;
    /**
     * The view URL is what the preview loads, and the download URL is what DownloadManager
     * fetches.
     */
    private String studentViewUrl;
    private String studentDownloadUrl;
    /**
     * When true, the adapter hides the division, name and admission-number heading blocks of this
     * reply's row.
     */
    private boolean ifItemsVisible;


    /**
     * Leaves the nested list unset, so a reply built here has no nested replies until setMultiple
     * is called.
     */
    public StudentRepliesViewModel(String admissionNo, String studentName, String studentDivision, String studentMessage, String teacherId, String studentFileType, String studentViewUrl, String studentDownloadUrl) {
        this.admissionNo = admissionNo;
        this.studentName = studentName;
        this.studentDivision = studentDivision;
        this.studentMessage = studentMessage;
        this.teacherId = teacherId;
        this.studentFileType = studentFileType;
        this.studentViewUrl = studentViewUrl;
        this.studentDownloadUrl = studentDownloadUrl;
        this.ifItemsVisible = false;
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public void setAdmissionNo(String admissionNo) {
        this.admissionNo = admissionNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getStudentDivision() {
        return studentDivision;
    }

    public void setStudentDivision(String studentDivision) {
        this.studentDivision = studentDivision;
    }

    public String getStudentMessage() {
        return studentMessage;
    }

    public void setStudentMessage(String studentMessage) {
        this.studentMessage = studentMessage;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getStudentFileType() {
        return studentFileType;
    }

    public void setStudentFileType(String studentFileType) {
        this.studentFileType = studentFileType;
    }

    public String getStudentViewUrl() {
        return studentViewUrl;
    }

    public void setStudentViewUrl(String studentViewUrl) {
        this.studentViewUrl = studentViewUrl;
    }

    public String getStudentDownloadUrl() {
        return studentDownloadUrl;
    }

    public void setStudentDownloadUrl(String studentDownloadUrl) {
        this.studentDownloadUrl = studentDownloadUrl;
    }

    public List<StudentRepliesViewModel> getMultiple() {
        return multiple;
    }

    /**
     * Stores the list reference as given, so later changes to that list show up in the nested
     * popup.
     */
    public void setMultiple(List<StudentRepliesViewModel> multiple) {
        this.multiple = multiple;
    }

    public boolean isIfItemsVisible() {
        return ifItemsVisible;
    }

    public void setIfItemsVisible(boolean ifItemsVisible) {
        this.ifItemsVisible = ifItemsVisible;
    }
}
