/*
 * Holds an int icon and a text string for a list item, set by whichever constructor is used.
 */
package com.syvarix.blocalevent.models;

public class Gettter_Setter {
    public int icon;

    public Gettter_Setter(String event_name) {
    }

    public Gettter_Setter(int image_placeholder, String text) {
        this.icon=image_placeholder;
        this.text=text;
    }

    public Gettter_Setter(int icon) {
        this.icon = icon;
    }
    public String text;

}
