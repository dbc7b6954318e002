/*
 * Holds a fixed caption and value pair plus a checked flag that starts false and can be toggled.
 */
package com.velsarel.eschoolsolution.model_class;

public class clsprofile {
    private final String caption, val;
    private boolean checked = false;

    public clsprofile( String caption, String val) {

        this.caption = caption;

        this.val = val;

    }
  public void setmobile(String mob)
    {
    }

    public String getcaption() {
        return caption;
    }

    public String getval() {
        return this.val;
    }


    /**
     * Checked is the only state that changes after construction.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
