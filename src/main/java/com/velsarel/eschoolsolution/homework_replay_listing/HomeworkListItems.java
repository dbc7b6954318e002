/*
 * Holds one homework entry for the reply listing. It stores the display strings, the raw replies
 * JSON text, a delete URL, an attachment URL and file name, and an integer id. The adapter reads
 * these through getters. Sentinels such as "N" or "[]" mean something only to the adapter. No
 * value is validated, so nulls are stored as given, and the setters let any field change after
 * construction.
 */
package com.velsarel.eschoolsolution.homework_replay_listing;

public class HomeworkListItems {
    /**
     * repliesJson is a JSON array whose objects carry an "Admnissiono" key. fileName is both the
     * saved download name and the attachment-visibility test.
     */
    private String dateHomeWork, divisionHomeWork, subjectHomeWork, titleHomeWork, descriptionHomeWork, repliesJson, deleteHomeWorkUrl, downloadAttachment, fileName;

    /**
     * Every argument after the id is a String, so swapping two of them still compiles and quietly
     * puts text in the wrong field.
     */
    public HomeworkListItems(int cIdHomeWork, String dateHomeWork, String divisionHomeWork, String subjectHomeWork, String titleHomeWork, String descriptionHomeWork,
                             String repliesJson, String deleteHomeWorkUrl, String downloadAttachment, String fileName) {
        this.fileName = fileName;
        this.dateHomeWork = dateHomeWork;
        this.cIdHomeWork = cIdHomeWork;
        this.divisionHomeWork = divisionHomeWork;
        this.subjectHomeWork = subjectHomeWork;
        this.titleHomeWork = titleHomeWork;
        this.descriptionHomeWork = descriptionHomeWork;
        this.repliesJson = repliesJson;
        this.deleteHomeWorkUrl = deleteHomeWorkUrl;
        this.downloadAttachment = downloadAttachment;
    }

    private int cIdHomeWork;

    public String getDateHomeWork() {
        return dateHomeWork;
    }

    public void setDateHomeWork(String dateHomeWork) {
        this.dateHomeWork = dateHomeWork;
    }

    public String getDivisionHomeWork() {
        return divisionHomeWork;
    }

    public void setDivisionHomeWork(String divisionHomeWork) {
        this.divisionHomeWork = divisionHomeWork;
    }

    public String getSubjectHomeWork() {
        return subjectHomeWork;
    }

    public void setSubjectHomeWork(String subjectHomeWork) {
        this.subjectHomeWork = subjectHomeWork;
    }

    public String getTitleHomeWork() {
        return titleHomeWork;
    }

    public void setTitleHomeWork(String titleHomeWork) {
        this.titleHomeWork = titleHomeWork;
    }

    public String getDescriptionHomeWork() {
        return descriptionHomeWork;
    }

    public void setDescriptionHomeWork(String descriptionHomeWork) {
        this.descriptionHomeWork = descriptionHomeWork;
    }

    public int getcIdHomeWork() {
        return cIdHomeWork;
    }

    public void setcIdHomeWork(int cIdHomeWork) {
        this.cIdHomeWork = cIdHomeWork;
    }

    /**
     * Returned unparsed; the adapter parses it on every bind.
     */
    public String getRepliesJson() {
        return repliesJson;
    }

    public void setRepliesJson(String repliesJson) {
        this.repliesJson = repliesJson;
    }

    public String getDeleteHomeWorkUrl() {
        return deleteHomeWorkUrl;
    }

    public void setDeleteHomeWorkUrl(String deleteHomeWorkUrl) {
        this.deleteHomeWorkUrl = deleteHomeWorkUrl;
    }

    public String getDownloadAttachment() {
        return downloadAttachment;
    }

    public void setDownloadAttachment(String downloadAttachment) {
        this.downloadAttachment = downloadAttachment;
    }

    /**
     * A value of null, "", "N" or "null" hides the download button.
     */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
