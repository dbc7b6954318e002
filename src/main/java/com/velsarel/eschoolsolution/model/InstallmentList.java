/*
 * Immutable record of one installment. It holds a date, a name and several identifiers, all
 * strings set once by the constructor and read only through getters.
 */
package com.velsarel.eschoolsolution.model;

public class InstallmentList {
     final String date;
     final String installmentname;
    final String inid;
   final  String studentid;
   final  String sectionid;
   final  String orgid;


    public String getDate() {
        return date;
    }

    public String getInstallmentname() {
        return installmentname;
    }

    public String getInid() {
        return inid;
    }

    public String getStudentid() {
        return studentid;
    }

    public String getSectionid() {
        return sectionid;
    }

    public String getOrgid() {
        return orgid;
    }


    /**
     * All six parameters are Strings, so callers must pass them in this exact order; swapped
     * values compile without error.
     */
    public InstallmentList(String date, String installmentname, String inid, String studentid, String sectionid, String orgid) {

        this.date = date;
        this.installmentname = installmentname;
        this.inid = inid;
        this.studentid = studentid;
        this.sectionid = sectionid;
        this.orgid = orgid;

    }
}
