/*
 * Holds a name, division, username and password as mutable strings plus a checked flag that starts
 * false.
 */
package com.velsarel.eschoolsolution.model_class;

public class clsprofile1 {


    private String nam, di, usernme, passwrd ;
    private boolean checked = false;

    /**
     * Arguments map by position: nam, di, usernme and passwrd go to the fields of the same names.
     */
    public clsprofile1(String first,  String nam, String third,String di, String usernme,  String passwrd ) {

        this.nam = nam;
        this.di = di;
        this.usernme = usernme;
        this.passwrd = passwrd;

    }

    public String getName() {
        return nam;
    }
    public void setName(String nam) {
        this.nam = nam;
    }

    public String getDiv() {
        return di;
    }

    public void setDiv(String di) {
        this.di = di;
    }

    public String getUsername() {
        return usernme;
    }
    public void setUsername(String usernme) {
        this.usernme = usernme;
    }

    public String getPassword() {
        return passwrd;
    }
    public void setPassword(String passwrd) {
        this.passwrd = passwrd;
    }

    /**
     * Checked is independent of the stored strings and starts false on every new instance.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
