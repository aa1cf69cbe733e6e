package com.syvarix.blocalevent.models;

/**
 * One of the user's saved interests: a category as user/interests names it (cat_id, cat_name).
 */
public class GetterSetterCategory {

    private String cat_id;
    private String cat_name;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
