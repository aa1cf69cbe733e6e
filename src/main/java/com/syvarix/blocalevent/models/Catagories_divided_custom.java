package com.syvarix.blocalevent.models;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row of up to nine category bubbles on the interests screen. Each map holds cat_name,
 * cat_id and selected ("true"/"false").
 */
public class Catagories_divided_custom {

    private ArrayList<HashMap<String, String>> list;

    public ArrayList<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }
}
