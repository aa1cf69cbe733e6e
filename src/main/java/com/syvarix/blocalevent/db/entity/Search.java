/*
 * A Room entity whose column names come from its field names. Apart from id, every field is set
 * only through the constructor, which takes eventid before event_image, and has a getter but no
 * setter.
 */
package com.syvarix.blocalevent.db.entity;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One recent search of a user: the event that was opened from the search screen.
 */
@Entity
public class Search {

    /**
     * Integer rather than int, so an unsaved Search has null, the insert binds NULL and SQLite
     * picks the key. setId puts the stored key back in when rows are read.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer id;
    private String user_id;
    private String event_name;
    private String event_image;
    private String eventid;
    private String parent;

    public Search(String user_id, String event_name, String eventid, String event_image, String parent) {
        this.user_id = user_id;
        this.event_name = event_name;
        this.eventid = eventid;
        this.event_image = event_image;
        this.parent = parent;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getEvent_image() {
        return event_image;
    }

    public String getEventid() {
        return eventid;
    }

    public String getParent() {
        return parent;
    }
}
