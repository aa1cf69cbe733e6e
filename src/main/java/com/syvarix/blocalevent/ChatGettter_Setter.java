/*
 * Holds an icon resource id and a text; the two-argument constructor stores only the text.
 */
package com.syvarix.blocalevent;

public class ChatGettter_Setter {

    public int icon;


    public String text;


    public ChatGettter_Setter(int image_placeholder, String text){
        this.text = text;
    }



    public ChatGettter_Setter(int icon) {
        this.icon = icon;
    }
}
