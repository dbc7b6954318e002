package com.velsarel.eschoolsolution.model_class;

/**
 * One homework entry: date, teacher name, subject, heading (title), the note text, the download
 * id of its file (noteurl, "" when there is none) and that file's name.
 */
public class HomeWork {
    private final String date, name, subject, title, classnote, noteurl, dldfile;

    public HomeWork(String date, String name, String subject, String title, String classnote, String noteurl, String dldfile) {
        this.date = date;
        this.name = name;
        this.subject = subject;
        this.title = title;
        this.classnote = classnote;
        this.noteurl = noteurl;
        this.dldfile = dldfile;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getClassnote() {
        return classnote;
    }

    public String getNoteurl() {
        return noteurl;
    }

    public String getDldfile() {
        return dldfile;
    }
}
