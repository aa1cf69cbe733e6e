/*
 * Holds a string value for a checkbox and a private checked flag, each set through its own setter.
 */
package com.syvarix.blocalevent.models;

public class GS_TagFriends {

    public String getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(String checkbox) {
        this.checkbox = checkbox;
    }

    String checkbox;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    private boolean checked;

}
